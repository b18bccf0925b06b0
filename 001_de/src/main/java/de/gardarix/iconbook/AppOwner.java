package de.gardarix.iconbook;

/**
 * Holds the application that a helper works for.
 */
abstract class AppOwner {

	/**
	 * Set once by the constructor; subclasses reach the application only through this field.
	 */
	final IconBookApp app;

	AppOwner(IconBookApp app) {
		this.app = app;
	}
}
