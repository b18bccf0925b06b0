package de.gardarix.iconbook;

import de.gardarix.iconbook.model.IconEntry;

public interface ItemMatcher {
	boolean matches(IconEntry item);
}
