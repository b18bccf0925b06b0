package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A simple ValueModel that encapsulates a value of the type <T>.
 *
 * @param <T> The type of the value this ValueModel provides.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ValueHolder<T> implements ValueModel<T> {
	// The value this value holder holds.
	@PrivateAPI
	protected T value;

	// The set of listeners for this ValueHolder.
	@PrivateAPI
	protected PropertyChangeSupport pcs;

	// The property name used for the change events.
	private static final String changeEventName;

	/**
	 * Creates a new ValueHolder with the initial value <code>null</code>.
	 */
	@PrivateAPI
	public ValueHolder() {
		this(null);
	}

	/**
	 * Creates a new ValueHolder for a value of type T.
	 *
	 * @param value The initial value to set.
	 */
	@PrivateAPI
	public ValueHolder(T value) {
		super();
		this.value = value;
		pcs = new PropertyChangeSupport(this);
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(T newValue) {
		T oldValue = this.value;
		this.value = newValue;

		if (oldValue == null && newValue == null) {
			return;
		}

		pcs.firePropertyChange(changeEventName, oldValue, newValue);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		pcs.addPropertyChangeListener(pcl);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		pcs.removePropertyChangeListener(pcl);
	}

	// Decodes an encoded string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 49;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		changeEventName = decode("");
	}
}
