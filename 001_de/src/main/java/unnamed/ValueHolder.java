package unnamed;

import com.jgoodies.binding.value.AbstractValueModel;

/**
 * A value model that holds its value itself.
 */
public class ValueHolder extends AbstractValueModel {
	private static final long serialVersionUID = 1L;

	private Object value;

	public ValueHolder() {
		this((Object) null);
	}

	public ValueHolder(Object initialValue) {
		this.value = initialValue;
	}

	public ValueHolder(boolean initialValue) {
		this(Boolean.valueOf(initialValue));
	}

	public ValueHolder(int initialValue) {
		this(Integer.valueOf(initialValue));
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object newValue) {
		Object oldValue = value;
		value = newValue;
		fireValueChange(oldValue, newValue);
	}
}
