package de.gardarix.iconbook.model;

/**
 * An icon made of a base icon and an overlay icon.
 */
public interface IconElement extends Icon2 {

	/**
	 * Typed as Icon2, so either part may itself be an IconElement.
	 */
	Icon2 getBaseIconEntry();

	Icon2 getOverlayIconEntry();
}
