/*
 * Holds the shared CezanneRegion constants, one for each styled Swing component or part of one.
 * Component regions are built with false as the second constructor argument plus a UI class ID,
 * subregions with true and no UI class ID. The last two arguments are null for all of them. The
 * class cannot be instantiated.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.util.integrated.CodeGroup;

/**
 * The regions of the Swing components and of their parts (subregions) that Cezanne styles. The names follow the
 * region names of Synth.
 */
@CodeGroup("cezanne-core")
public final class CezanneSwingRegions {

	/** The look and feel itself, the root of all regions. */
	public static final CezanneRegion CEZANNE = component("Cezanne", null);

	/**
	 * The second string is stored as the region's UI class ID; only the component regions other
	 * than CEZANNE carry one.
	 */
	public static final CezanneRegion ARROW_BUTTON = component("ArrowButton", "ArrowButtonUI");
	public static final CezanneRegion COMBO_BOX = component("ComboBox", "ComboBoxUI");
	public static final CezanneRegion LABEL = component("Label", "LabelUI");
	public static final CezanneRegion MENU_BAR = component("MenuBar", "MenuBarUI");
	public static final CezanneRegion PANEL = component("Panel", "PanelUI");
	public static final CezanneRegion SEPARATOR = component("Separator", "SeparatorUI");
	public static final CezanneRegion TABBED_PANE = component("TabbedPane", "TabbedPaneUI");

	/**
	 * Subregions name parts of a component, such as a scroll bar's thumb or a tab, and carry no UI
	 * class ID of their own.
	 */
	public static final CezanneRegion MENU_ITEM_ACCELERATOR = subregion("MenuItemAccelerator");
	public static final CezanneRegion POPUP_MENU_ICON_COLUMN = subregion("PopupMenuIconColumn");
	public static final CezanneRegion SCROLL_BAR_TRACK = subregion("ScrollBarTrack");
	public static final CezanneRegion SCROLL_BAR_THUMB = subregion("ScrollBarThumb");
	public static final CezanneRegion PROGRESS_BAR_PROGRESS = subregion("ProgressBarProgress");
	public static final CezanneRegion SLIDER_PROGRESS = subregion("SliderProgress");
	public static final CezanneRegion SLIDER_THUMB = subregion("SliderThumb");
	public static final CezanneRegion SLIDER_TRACK = subregion("SliderTrack");
	public static final CezanneRegion SPLIT_PANE_CHILD = subregion("SplitPaneChild");
	public static final CezanneRegion SPLIT_PANE_DIVIDER = subregion("SplitPaneDivider");
	public static final CezanneRegion TABBED_PANE_CONTENT = subregion("TabbedPaneContent");
	public static final CezanneRegion TABBED_PANE_CONTROL_BOX = subregion("TabbedPaneControlBox");
	public static final CezanneRegion TABBED_PANE_TAB = subregion("TabbedPaneTab");
	public static final CezanneRegion TABBED_PANE_TAB_AREA = subregion("TabbedPaneTabArea");
	public static final CezanneRegion TABLE_HEADER_CELL = subregion("TableHeaderCell");
	public static final CezanneRegion TITLED_BORDER = subregion("TitledBorder");
	public static final CezanneRegion TOOL_TIP_ACCELERATOR = subregion("ToolTipAccelerator");
	public static final CezanneRegion TREE_CELL = subregion("TreeCell");

	/**
	 * Private, so the class serves only as a holder of constants.
	 */
	private CezanneSwingRegions() {
	}

	/**
	 * This is the only factory for component regions, so all of them share the same flag and null
	 * trailing arguments.
	 */
	private static CezanneRegion component(String name, String uiClassId) {
		return new CezanneRegion(name, false, uiClassId, null, null);
	}

	private static CezanneRegion subregion(String name) {
		return new CezanneRegion(name, true, null, null, null);
	}
}
