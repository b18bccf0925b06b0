package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Implemented by UIs that provide the state and direction of the region they paint.
 */
@CodeGroup("cezanne-core")
public interface RegionProvider {

	/**
	 * Returns the current state bits of the painted region.
	 */
	int getRegionState();

	/**
	 * Returns the direction of the painted region, or <code>null</code>.
	 */
	CezanneDirection getRegionDirection();

	/**
	 * Sets whether the mouse is over the region.
	 */
	void setRollover(boolean rollover);
}
