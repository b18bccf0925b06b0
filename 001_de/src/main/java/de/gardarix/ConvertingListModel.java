/*
 * List model that passes each element of an underlying ListModel through a TypedAccessor before
 * returning it. Swapping the converter fires a list-content change over every index and then a
 * property change, so both list listeners and property listeners see the new view. Property
 * listeners live in a lazily created ListDataSupport, which is separate from the list event
 * support used for content changes.
 */
package de.gardarix;

import com.jgoodies.binding.beans.Observable;

import java.beans.PropertyChangeListener;

import javax.swing.ListModel;

public class ConvertingListModel extends ValueListModel implements Observable {
	private static final long serialVersionUID = 1L;
	protected TypedAccessor converter;
	protected ListDataSupport listenerSupport;
	private static final String PROPERTY_CONVERTER;

	static {
		// Builds the property name once at class load. It XORs each character of the literal with
		// a key chosen by position modulo 5 and interns the result.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int end = length;
		char[] buffer = chars;
		int state;
		if (length <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0 && pos < end) {
				char[] work = buffer;
				int at = pos;
				while (true) {
					char ch = work[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 42;
							break;
						case 1:
							key = 102;
							break;
						case 2:
							key = 60;
							break;
						case 3:
							key = 118;
							break;
						default:
							key = 97;
							break;
					}
					work[at] = (char) (ch ^ key);
					pos++;
					if ((end = end) != 0) {
						break;
					}
					work = buffer;
					at = end;
				}
				state = 1;
				continue;
			}
			if ((end = end) <= pos) {
				String decoded = new String(buffer).intern();
				int at = end;
				PROPERTY_CONVERTER = decoded;
				break;
			}
			state = 0;
		}
	}
	
	
	public ConvertingListModel(ListModel model, TypedAccessor converter) {
		super(model);
		setConverter(converter);
	}
	
	@Override
	public Object getElementAt(int index) {
		// The underlying element is fetched first. Without a converter the result is null rather
		// than the raw element.
		Object elementAt = super.getElementAt(index);
		if (converter == null) {
			return null;
		}
		return converter.convert(elementAt);
	}
	

	/**
	 * Created on first use, which also covers the call made from the constructor through
	 * setConverter.
	 */
	protected ListDataSupport getListenerSupport() {
		if (listenerSupport == null) {
			listenerSupport = new ListDataSupport(this);
		}
		return listenerSupport;
	}
	
	public void setConverter(TypedAccessor value) {
		TypedAccessor old = converter;
		converter = value;
		// Example: with 4 elements the change covers indexes 0 to 3. An empty list fires no
		// content event, because the range would be 0 to -1.
		if (getSize() > 0) {
			getEventSupport().fireContentsChanged(0, getSize() - 1);
		}
		// Fired after the list event with the previous and new converter, so property listeners
		// observe the model already showing converted values.
		getListenerSupport().firePropertyChange(PROPERTY_CONVERTER, old, converter);
	}
	
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		getListenerSupport().addListener(l);
	}
	
	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		getListenerSupport().removeListener(l);
	}
}
