package de.gardarix;

/**
 * Distinguishes the package-visible constructor that gives access to a private one.
 */
final class ConstructorMarker {

	/**
	 * No instances can exist; the only value of this type is null.
	 */
	private ConstructorMarker() {
	}
}
