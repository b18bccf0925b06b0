package de.gardarix;

/**
 * Thrown when a task is cancelled before it could run.
 */
public class CancelledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so cancellation passes through callers without throws clauses.
	 */
	public CancelledException() {
		super();
	}
}
