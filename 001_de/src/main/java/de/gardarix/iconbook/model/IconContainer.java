package de.gardarix.iconbook.model;

import java.awt.Dimension;

/**
 * The icons of one name in all their sizes.
 */
public interface IconContainer extends IconCollection {

	/**
	 * The shown implementation returns null where no matching IconEntry exists.
	 */
	IconEntry findBySize(Dimension size);
}
