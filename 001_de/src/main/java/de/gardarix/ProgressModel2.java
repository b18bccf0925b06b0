package de.gardarix;

/**
 * The progress of a request: its current and its maximum step count.
 */
public class ProgressModel2 extends ProgressModel<Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixing the detail type to Object gives a non-generic type that serves as the step counter of
	 * a request.
	 */
	public ProgressModel2() {
		super();
	}
}
