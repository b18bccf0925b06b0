/*
 * Builds the InfoNode root window properties for docking windows from the style contexts of a host
 * and three regions: floating windows, the window area and the drag rectangle. The constructor
 * creates one RootWindowProperties, applies the root style, then creates each region and applies
 * its style at once, and finally styles the buttons of tabs, tab windows, window-bar tabs and
 * tabbed-panel scrolling. refresh later reapplies only the parts whose context reports a style
 * update, with recreate set to true. Button styling and the theme name read fixed positions in
 * STRINGS.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.versatile.RegionId;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingRoot;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import net.infonode.docking.RootWindow;
import net.infonode.docking.properties.FloatingWindowProperties;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.properties.TabWindowProperties;
import net.infonode.docking.properties.WindowBarProperties;
import net.infonode.docking.properties.WindowTabProperties;
import net.infonode.docking.properties.WindowTabStateProperties;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.tabbedpanel.TabbedPanelButtonProperties;

@PrivateAPI
@CodeGroup("cezanne-infonode")
public class CezanneInfoNodeDockingTheme extends DockingWindowsTheme {

	/**
	 * Supplies the context for the root style in applyRootStyle and refresh, and each region is
	 * created around it.
	 */
	protected DockingHost										host;
	/**
	 * Despite its name, this region's context styles the floating window properties, not the root
	 * window.
	 */
	protected RegionUI<DockingHost, RootWindow>					mainRegion;
	protected RegionUI<DockingHost, RootWindow>					windowRegion;
	protected RegionUI<DockingHost, RootWindow>					dragRegion;
	/**
	 * Created once and changed in place by every apply method; getRootWindowProperties returns
	 * this same object, so a refresh restyles the instance callers already hold.
	 */
	protected RootWindowProperties								rootProperties;

	/**
	 * Thirteen entries, each read by a fixed index: 0 is the theme name, 3, 4, 5 and 12 are passed
	 * as masks, and the rest are the third argument to applyButtonStyle, so positions must not
	 * shift.
	 */
	private static final String[]								STRINGS	= { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	// strings are stored XOR-encoded
	private static String decode(final String encoded) {
		// Each char is XORed with one of five keys picked by its index mod 5, e.g. index 7 takes
		// case 2; the result is interned so equal strings share one instance.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i<chars.length; i++) {
			final int key;
			switch (i%5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 13;
					break;
			}
			chars[i] = (char) (chars[i]^key);
		}
		return new String(chars).intern();
	}

	@PrivateAPI
	public CezanneInfoNodeDockingTheme(final DockingHost host) {
		super();
		this.host = host;
		this.rootProperties = new RootWindowProperties();
		this.applyRootStyle(false);
		// Each region must exist before its apply call, because the floating, window-area and drag
		// methods read that region's context; the root style uses only the host context and so can
		// run first.
		this.mainRegion = this.createRegion(RegionId.FLOATING_WINDOW);
		this.applyFloatingStyle(false);
		this.windowRegion = this.createRegion(RegionId.WINDOW_AREA);
		this.applyWindowAreaStyle(false);
		this.dragRegion = this.createRegion(RegionId.DRAG_RECTANGLE);
		this.applyDragStyle(false);
		// Tab and button styling happens only here; refresh never repeats it.
		this.applyTabStyle(this.rootProperties.getTabWindowProperties().getTabProperties());
		this.applyTabWindowStyle(this.rootProperties.getTabWindowProperties());
		this.applyInactiveTabStyle(this.rootProperties.getWindowBarProperties().getTabWindowProperties().getTabProperties());
		this.applyTabbedPanelStyle(this.rootProperties.getWindowBarProperties().getTabWindowProperties().getTabbedPanelProperties().getButtonProperties());
	}

	protected RegionUI<DockingHost, RootWindow> createRegion(final CezanneRegion rid) {
		return new RegionUI<DockingHost, RootWindow>(this.host, rid);
	}

	protected void applyRootStyle(final boolean recreate) {
		final RootWindowProperties p = this.rootProperties;
		ThemeStyler.applyComponentStyle(p.getComponentProperties(), p.getShapedPanelProperties(), recreate, this.host.getContext());
		if (recreate) {
			// Only on refresh is the edge resize distance copied into the window bar; a null
			// context value falls back to the default from CONTENT_PANEL_EDGE_RESIZE_DISTANCE.
			final Integer digitCount = CezannePropertiesDockingRoot.EDGE_RESIZE_DISTANCE.get(this.host.getContext());
			final int preferredDigitCount = digitCount!=null ? digitCount : WindowBarProperties.CONTENT_PANEL_EDGE_RESIZE_DISTANCE.getPreferredDigitCount();
			this.rootProperties.getWindowBarProperties().setContentPanelEdgeResizeEdgeDistance(preferredDigitCount);
		}
	}

	protected void applyFloatingStyle(final boolean recreate) {
		final FloatingWindowProperties p = this.rootProperties.getFloatingWindowProperties();
		ThemeStyler.applyComponentStyle(p.getComponentProperties(), p.getShapedPanelProperties(), recreate, this.mainRegion.getContext());
	}

	protected void applyWindowAreaStyle(final boolean recreate) {
		final RootWindowProperties p = this.rootProperties;
		ThemeStyler.applyComponentStyle(p.getWindowAreaProperties(), p.getWindowAreaShapedPanelProperties(), recreate, this.windowRegion.getContext());
	}

	protected void applyDragStyle(final boolean recreate) {
		// The painter is installed once, at construction; refresh passes true and keeps the
		// painter already bound to the drag region's context.
		if (recreate) return;
		this.rootProperties.getDragRectangleShapedPanelProperties().setComponentPainter(new LayerPainter(this.dragRegion.getContext(), PaintLayer.BACKGROUND, PaintLayer.FOREGROUND, PaintLayer.BORDER));
	}

	protected void applyTabStyle(final WindowTabProperties p) {
		// Active and inactive tabs get the same buttons but different masks, index 5 here and 4
		// for inactive tabs.
		this.applyTabButtonStyle(p, STRINGS[5]);
	}

	protected void applyInactiveTabStyle(final WindowTabProperties p) {
		this.applyTabButtonStyle(p, STRINGS[4]);
	}

	protected void applyTabButtonStyle(final WindowTabProperties p, final String mask) {
		// Normal, focused and highlighted states receive identical styling.
		this.applyTabStateStyle(p.getNormalButtonProperties(), mask);
		this.applyTabStateStyle(p.getFocusedButtonProperties(), mask);
		this.applyTabStateStyle(p.getHighlightedButtonProperties(), mask);
	}

	protected void applyTabStateStyle(final WindowTabStateProperties p, final String mask) {
		// Tab buttons have no maximize entry, unlike applyTabWindowStyle, and pass no direction.
		ThemeStyler.applyButtonStyle(p.getCloseButtonProperties(), null, STRINGS[10], mask);
		ThemeStyler.applyButtonStyle(p.getDockButtonProperties(), null, STRINGS[8], mask);
		ThemeStyler.applyButtonStyle(p.getMinimizeButtonProperties(), null, STRINGS[7], mask);
		ThemeStyler.applyButtonStyle(p.getRestoreButtonProperties(), null, STRINGS[6], mask);
		ThemeStyler.applyButtonStyle(p.getUndockButtonProperties(), null, STRINGS[11], mask);
	}

	protected void applyTabWindowStyle(final TabWindowProperties p) {
		// All tab window buttons share mask 12; they reuse the tab button strings and add index 9
		// for maximize.
		final String mask = STRINGS[12];
		ThemeStyler.applyButtonStyle(p.getCloseButtonProperties(), null, STRINGS[10], mask);
		ThemeStyler.applyButtonStyle(p.getDockButtonProperties(), null, STRINGS[8], mask);
		ThemeStyler.applyButtonStyle(p.getMaximizeButtonProperties(), null, STRINGS[9], mask);
		ThemeStyler.applyButtonStyle(p.getMinimizeButtonProperties(), null, STRINGS[7], mask);
		ThemeStyler.applyButtonStyle(p.getRestoreButtonProperties(), null, STRINGS[6], mask);
		ThemeStyler.applyButtonStyle(p.getUndockButtonProperties(), null, STRINGS[11], mask);
	}

	protected void applyTabbedPanelStyle(final TabbedPanelButtonProperties p) {
		final String mask = STRINGS[3];
		// The four scroll buttons share STRINGS[2] and differ only in direction; the drop-down
		// list button uses STRINGS[1] and points south.
		ThemeStyler.applyButtonStyle(p.getScrollLeftButtonProperties(), CezanneDirection.WEST, STRINGS[2], mask);
		ThemeStyler.applyButtonStyle(p.getScrollRightButtonProperties(), CezanneDirection.EAST, STRINGS[2], mask);
		ThemeStyler.applyButtonStyle(p.getScrollUpButtonProperties(), CezanneDirection.NORTH, STRINGS[2], mask);
		ThemeStyler.applyButtonStyle(p.getScrollDownButtonProperties(), CezanneDirection.SOUTH, STRINGS[2], mask);
		ThemeStyler.applyButtonStyle(p.getTabDropDownListButtonProperties(), CezanneDirection.SOUTH, STRINGS[1], mask);
	}

	public void refresh() {
		// Every context is checked on its own, root first, and only those whose updateStyle
		// returns true are reapplied.
		if (this.host.getContext().updateStyle()) this.applyRootStyle(true);
		if (this.mainRegion.updateStyle()) this.applyFloatingStyle(true);
		if (this.windowRegion.updateStyle()) this.applyWindowAreaStyle(true);
		if (this.dragRegion.updateStyle()) this.applyDragStyle(true);
	}

	@Override
	public String getName() {
		return STRINGS[0];
	}

	@Override
	public RootWindowProperties getRootWindowProperties() {
		return this.rootProperties;
	}

}
