package de.gardarix;

/**
 * Thrown when an object is not of the type that is required.
 */
public class TypeMismatchException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	protected final Class expectedType;

	protected final Object object;

	/**
	 * The expected type and the rejected object are kept for handlers that report the mismatch.
	 */
	public TypeMismatchException(String description, Class expectedType, Object object) {
		super(description);
		this.expectedType = expectedType;
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
