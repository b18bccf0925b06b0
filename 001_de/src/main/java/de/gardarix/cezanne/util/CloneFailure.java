package de.gardarix.cezanne.util;

/**
 * Thrown when an object that should be cloneable could not be cloned.
 */
public class CloneFailure extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized failure loses the object that could not be cloned.
	 */
	protected final transient Object original;

	public CloneFailure(Object original, CloneNotSupportedException cause) {
		super(cause);
		this.original = original;
	}

	public Object getOriginal() {
		return original;
	}
}
