/*
 * Value model that stores its value in the inherited field and fires a change with the old and new
 * value on each set. The boolean and int constructors box the primitive.
 */
package unnamed;

/**
 * A value model that holds its value itself.
 */
public class ValueHolder extends ValueHolder2 {
	private static final long serialVersionUID = 1L;

	public ValueHolder() {
		this((Object) null);
	}

	public ValueHolder(Object initialValue) {
		super(initialValue);
	}

	public ValueHolder(boolean initialValue) {
		this(Boolean.valueOf(initialValue));
	}

	public ValueHolder(int initialValue) {
		this(Integer.valueOf(initialValue));
	}

	@Override
	public void setValue(Object newValue) {
		Object oldValue = value;
		value = newValue;
		fireValueChange(oldValue, newValue);
	}
}
