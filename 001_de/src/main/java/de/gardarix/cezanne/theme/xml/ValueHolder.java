package de.gardarix.cezanne.theme.xml;

/**
 * The value of a child element of a theme element, handed to the parent's handler.
 */
public class ValueHolder {

	/**
	 * Final, so a holder never changes; handlers return a new one instead.
	 */
	protected final Object value;

	public ValueHolder(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
