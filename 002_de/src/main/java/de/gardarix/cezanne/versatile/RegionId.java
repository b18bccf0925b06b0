package de.gardarix.cezanne.versatile;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Regions of components that are not Swing components, e.g. those of the NetBeans window system.
 */
@CodeGroup("cezanne-core")
public final class RegionId {

	/**
	 * A single shared region constant, created once when the class loads.
	 */
	public static final CezanneRegion SLIDING_BUTTON = new CezanneRegion("SlidingButton", false, null, null, null);

	/**
	 * Private so that the class only holds region constants.
	 */
	private RegionId() {
	}
}
