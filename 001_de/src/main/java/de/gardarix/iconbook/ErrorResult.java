package de.gardarix.iconbook;

public class ErrorResult extends ValueHolder2 {

	private Throwable error;

	public Throwable getError() {
		return error;
	}

}
