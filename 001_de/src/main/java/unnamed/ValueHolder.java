package unnamed;

/**
 * A value model that holds its value itself.
 */
public class ValueHolder extends com.jgoodies.binding.value.ValueHolder {
	private static final long serialVersionUID = 1L;

	public ValueHolder() {
		super();
	}

	public ValueHolder(Object initialValue) {
		super(initialValue);
	}

	public ValueHolder(boolean initialValue) {
		super(initialValue);
	}

	public ValueHolder(int initialValue) {
		super(initialValue);
	}
}
