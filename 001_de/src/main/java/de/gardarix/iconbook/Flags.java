package de.gardarix.iconbook;

/**
 * Switch of the export and search tasks.
 */
public class Flags {

	/**
	 * Static, so this one value is shared across the class loader.
	 */
	public static boolean value;
}
