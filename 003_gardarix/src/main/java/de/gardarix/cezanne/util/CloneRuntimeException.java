package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Unchecked wrapper for a failed clone of an object that is expected to be cloneable.
 */
@CodeGroup("cezanne-util")
public class CloneRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** The object that could not be cloned. */
	protected final transient Object source;

	public CloneRuntimeException(Object source, Throwable cause) {
		// The message is the class name of the source, or null when there is no source.
		super(source == null ? null : source.getClass().getName(), cause);
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
