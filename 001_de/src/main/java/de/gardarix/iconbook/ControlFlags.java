package de.gardarix.iconbook;

/**
 * Switch of the icon book loader.
 */
public class ControlFlags {

	/**
	 * Static, so one value is shared by every user within the class loader.
	 */
	public static int value;
}
