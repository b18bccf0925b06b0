package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Implemented by UIs that highlight their component while the mouse is over it.
 */
@CodeGroup("cezanne-core")
public interface HoverableUI {

	/**
	 * Receives the new hover state, true while the mouse is over the component.
	 */
	void setHovered(boolean hovered);
}
