package de.gardarix;

/**
 * A runtime exception without message, used as a marker.
 */

public class SentinelException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	protected SentinelException() {
		// nothing to do
	}
}
