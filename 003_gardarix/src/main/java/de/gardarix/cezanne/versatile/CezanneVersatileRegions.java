package de.gardarix.cezanne.versatile;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.util.integrated.CodeGroup;

/**
 * The regions of components that several component libraries have in common (docking frameworks, collapsible task
 * panes, ...), so that one theme styles them alike whichever library provides them.
 */
@CodeGroup("cezanne-core")
public final class CezanneVersatileRegions {

	private static final String PROPERTIES = CezanneVersatileRegions.class.getPackage().getName()
			+ ".properties.CezanneProperties";

	/** The root of a docking framework. */
	public static final CezanneRegion DOCKING_ROOT = component("DockingRoot", "DockingRoot");
	public static final CezanneRegion DOCKING_FLOATING_ROOT = component("DockingFloatingRoot", "DockingFloatingRoot");
	public static final CezanneRegion DOCKING_VIEW = component("DockingView", "DockingView");
	public static final CezanneRegion DOCKING_VIEW_CONTAINER = component("DockingViewContainer", "DockingViewContainer");
	public static final CezanneRegion DOCKING_FAST_VIEW = component("DockingFastView", "DockingFastView");
	public static final CezanneRegion DOCKING_WORKSPACE = component("DockingWorkspace", "DockingWorkspace");
	public static final CezanneRegion DOCKING_SIDE_BAR = component("DockingSideBar", "DockingSideBar");
	public static final CezanneRegion DOCKING_SIDE_BAR_BUTTON = component("DockingSideBarButton", "DockingSideBarButton");
	public static final CezanneRegion DOCKING_SIDE_BAR_CONTROL_BOX = subregion("DockingSideBarControlBox",
			"DockingSideBarControlBox");
	/** The main panel of an application frame. */
	public static final CezanneRegion MAIN_PANEL = component("MainPanel", null);
	public static final CezanneRegion GRIPPER = component("Gripper", "Gripper");
	public static final CezanneRegion COLLAPSIBLE_PANE = component("CollapsiblePane", "CollapsiblePane");
	/** The title of a collapsible task pane. */
	public static final CezanneRegion TASK_PANE_TITLE = subregion("CollapsiblePaneTitlePane", "CollapsiblePaneTitlePane");
	/** The content of a collapsible task pane. */
	public static final CezanneRegion TASK_PANE_CONTENT = subregion("CollapsiblePaneBody", "CollapsiblePaneBody");
	/** A border styled as a region of its own. */
	public static final CezanneRegion BORDER = subregion("Border", null);
	/** The primary and secondary UI of a component library that styles its components with two delegates. */
	public static final CezanneRegion PRIMARY_UI = component("PrimaryUI", null);
	public static final CezanneRegion SECONDARY_UI = component("SecondaryUI", null);

	private CezanneVersatileRegions() {
	}

	private static CezanneRegion component(String name, String properties) {
		return new CezanneRegion(name, false, null, null, properties == null ? null : PROPERTIES + properties);
	}

	private static CezanneRegion subregion(String name, String properties) {
		return new CezanneRegion(name, true, null, null, properties == null ? null : PROPERTIES + properties);
	}
}
