/*
 * Defines constant style regions through two factories that differ only in the second
 * CezanneRegion argument: false for component regions, true for subregions.
 */
package de.gardarix.cezanne.versatile;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.util.integrated.CodeGroup;

/**
 * The regions that bind the styles of the docking and pane components (JIDE, InfoNode) to Cezanne.
 */
@CodeGroup("cezanne-core")
public final class JideStyleBinding {

	/**
	 * Common prefix of every properties class name; no separator is put between it and the suffix.
	 */
	private static final String PROPERTIES = "de.gardarix.cezanne.versatile.properties.CezanneProperties";

	public static final CezanneRegion MAIN_PANEL = component("MainPanel", null);
	public static final CezanneRegion DOCKING_VIEW = component("DockingView", "DockingView");
	public static final CezanneRegion DOCKING_FAST_VIEW = component("DockingFastView", "DockingFastView");

	public static final CezanneRegion FLOATING_WINDOW = subregion("DockingFloatingRoot", "DockingFloatingRoot");
	public static final CezanneRegion WINDOW_AREA = subregion("DockingWorkspace", "DockingWorkspace");
	public static final CezanneRegion DRAG_RECTANGLE = subregion("DockingDragRectangle", null);
	public static final CezanneRegion COLLAPSIBLE_PANE_TITLE_PANE =
		subregion("CollapsiblePaneTitlePane", "CollapsiblePaneTitlePane");

	private JideStyleBinding() {
	}

	/**
	 * A non-null suffix is appended directly, so "DockingView" yields a name ending in
	 * CezannePropertiesDockingView. A null suffix passes null, as for MainPanel and
	 * DockingDragRectangle.
	 */
	private static CezanneRegion component(String name, String properties) {
		return new CezanneRegion(name, false, null, null, properties == null ? null : PROPERTIES + properties);
	}

	private static CezanneRegion subregion(String name, String properties) {
		return new CezanneRegion(name, true, null, null, properties == null ? null : PROPERTIES + properties);
	}
}
