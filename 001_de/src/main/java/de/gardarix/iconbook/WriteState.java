package de.gardarix.iconbook;

/**
 * What an {@link IndentingXmlWriter} has written last at the current level.
 */
public enum WriteState {
	SEEN_NOTHING, SEEN_ELEMENT, SEEN_DATA
}
