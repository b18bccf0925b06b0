package de.gardarix.cezanne.theme.xml;

/**
 * Shared control flags.
 */
public final class FlowControl {

	/**
	 * A single static value shared by all code that loads this class.
	 */
	public static int mode;

	private FlowControl() {
	}
}
