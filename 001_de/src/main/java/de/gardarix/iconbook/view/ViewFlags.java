package de.gardarix.iconbook.view;

/**
 * Debug switch of the view classes.
 */
public class ViewFlags {

	/**
	 * This is static and mutable: one switch for the whole JVM.
	 */
	public static boolean debugMode;
}
