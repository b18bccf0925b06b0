/*
 * Holds the region constants for JIDE chevrons and split buttons as static fields; the class is
 * never instantiated.
 */
package de.gardarix.cezanne.jide;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Regions of JIDE components.
 */
@CodeGroup("cezanne-jide-common")
public final class JideRegions {

	public static final CezanneRegion CHEVRON = new CezanneRegion("Chevron", false, null, null, null);

	public static final CezanneRegion SPLIT_BUTTON = new CezanneRegion("SplitButton", false, null, null, null);

	/**
	 * Private so the class serves only as a holder of its constants.
	 */
	private JideRegions() {
	}
}
