/*
 * Holds the region constant for the JIDE memory status bar item as a static field; the class is
 * never instantiated.
 */
package de.gardarix.cezanne.jide;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Regions of JIDE status bar items.
 */
@CodeGroup("cezanne-jide-common")
public final class JideRegionId {

	public static final CezanneRegion MEMORY_STATUS_BAR_ITEM = new CezanneRegion("MemoryStatusBarItem", false, null, null, null);

	/**
	 * Private so the class serves only as a holder of its constant.
	 */
	private JideRegionId() {
	}
}
