/*
 * Looks up an icon of the wanted size through the inherited lookup and returns it only when it is
 * an IconEntry, otherwise null.
 */
package de.gardarix.iconbook.model;

import java.awt.Dimension;

/**
 * {@link IconContainer} kept in a {@link DefaultIconCollection}.
 */
public class DefaultIconContainer extends DefaultIconCollection implements IconContainer {

	@Override
	public IconEntry findBySize(Dimension size) {
		Icon2 icon = findIconBySize(size);
		return icon instanceof IconEntry ? (IconEntry) icon : null;
	}
}
