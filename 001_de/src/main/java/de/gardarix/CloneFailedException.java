/*
 * Unchecked wrapper that lets a CloneNotSupportedException pass up without a throws clause.
 */
package de.gardarix;

public class CloneFailedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CloneFailedException(CloneNotSupportedException e) {
		super(e);
	}
}
