package de.gardarix.iconbook.view;

/**
 * Switch of the renderers and column models of the view.
 */
public class PresentationModel {

	/**
	 * This is static and mutable: one value for the whole JVM.
	 */
	public static boolean abort;
}
