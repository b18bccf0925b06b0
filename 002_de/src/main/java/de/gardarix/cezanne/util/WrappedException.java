package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Unchecked exception wrapping a checked exception that occurred in the given source object.
 */
@CodeGroup("cezanne-util")
public class WrappedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so after deserialization getSource returns null.
	 */
	protected transient Object source;

	public WrappedException(Object source, Throwable cause) {
		super(cause);
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
