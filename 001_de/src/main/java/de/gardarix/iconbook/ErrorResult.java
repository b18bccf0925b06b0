/*
 * Value holder that carries a Throwable and passes 0 to its superclass.
 */
package de.gardarix.iconbook;

public class ErrorResult extends ValueHolder2 {

	private Throwable error;

	public ErrorResult(Throwable error) {
		super(0);
		this.error = error;
	}

	public Throwable getError() {
		return error;
	}

}
