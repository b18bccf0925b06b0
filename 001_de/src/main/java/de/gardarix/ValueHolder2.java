package de.gardarix;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ValueHolder2 extends AbstractValueModel implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	protected BeanHolderModel valueHolder;

	protected ListDataSupport listenerSupport;

	public static int eventCount;

	private static final String observedProperty = decode("");

	// strings are kept masked in the class file and unmasked on class load
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0: mask = 124; break;
			case 1: mask = 100; break;
			case 2: mask = 41; break;
			case 3: mask = 78; break;
			default: mask = 114; break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	public ValueHolder2() {
		this(null);
	}

	public ValueHolder2(ValueModel model) {
		valueHolder = new BeanHolderModel(model, true);
		registerListeners();
	}

	protected void registerListeners() {
		valueHolder.addPropertyChangeListener(this);
		valueHolder.addIndirectListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (listenerSupport == null)
			return;
		Object eventSource = event.getSource();
		String property = event.getPropertyName();
		if (eventSource == valueHolder) {
			if (!property.equals(observedProperty))
			// other properties of the holder are not forwarded
				return;
			Object eventOrigin = getValue();
			if (eventOrigin == null)
				eventOrigin = event.getNewValue();
			if (eventOrigin == null)
				eventOrigin = event.getOldValue();
			if (eventOrigin == null)
				eventOrigin = this;
			listenerSupport.fire(new PropertyChangeEvent(eventOrigin, null, null, null));
			if (eventCount == 0)
				return;
		}
		listenerSupport.fire(event);
	}

	@Override
	public Object getValue() {
		return valueHolder.getBean();
	}

	@Override
	public void setValue(Object o) {
		Object oldValue = valueHolder.getBean();
		valueHolder.setBean(o);
		fireValueChange(oldValue, o);
	}

	public AbstractValueModel getSubModel(String propertyName) {
		return valueHolder.getModel(propertyName);
	}

	public void addListener(PropertyChangeListener listener) {
		if (listenerSupport == null)
			listenerSupport = new ListDataSupport(this);
		listenerSupport.addListener(listener);
	}
}
