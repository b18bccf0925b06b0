package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A parsed value that is handed to its parent element as it is.
 */
@CodeGroup("cezanne-core")
public class WrappedValue {
	/**
	 * The value is handed on unchanged and may be null.
	 */
	protected final Object value;

	public WrappedValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
