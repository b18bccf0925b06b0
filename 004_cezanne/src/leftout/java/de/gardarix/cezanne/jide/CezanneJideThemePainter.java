/*
 * Implements JIDE's ThemePainter by wrapping another painter, so JIDE components can be drawn with
 * Cezanne regions. Each paint call first looks up the Cezanne UI for the component; when one
 * exists, it paints the matching region into the given rectangle, with the JIDE state mapped to
 * region flags. Otherwise the call goes to the delegate. paintUiRegion and its two helpers set a
 * region's bounds and state for one paint, refresh and paint its context, then put the earlier
 * values back. Separator painting reaches the delegate through reflective MethodInvoker lookups
 * built on first use. Most color getters forward to the delegate, while the collapsible pane
 * getters return fixed values.
 */
package de.gardarix.cezanne.jide;

import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.jide.ui.CezanneJideCollapsiblePaneAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneUI;
import de.gardarix.cezanne.jide.ui.JideTitlePaneInstaller;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTableHeader;
import de.gardarix.cezanne.util.BlankIcon;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TabbedPaneUI;

/**
 * Holds no paint state of its own beyond the delegate and three lazily built invokers, so one
 * instance can serve many components as long as calls come from the painting thread.
 */
@CodeGroup({"cezanne-jide-common", "cezanne-jide-components", "cezanne-jide-dock"})
public class CezanneJideThemePainter implements ThemePainter {

	// A single shared 12 by 12 instance is returned by every collapsible pane arrow getter, so up,
	// down, emphasized and mask icons are all the same object.
	public static final ImageIcon					blankIcon				= new BlankIcon(12, 12);

	// Built through the Color(int rgb) constructor, which forces alpha to 255, so with rgb 0 this
	// is opaque black; every collapsible pane title foreground getter returns it.
	protected static final Color					transparentColor		= new ColorUIResource(
																					0);
	
	protected CezanneJideExtension					extension				;
	
	// Receives every call this class does not paint itself, including all plain color getters and
	// the reflective separator calls; it is dereferenced without null checks, so it must be set.
	protected ThemePainter							delegate				;
	
	// Each invoker field starts null and is created on the first matching separator call, then
	// reused, so the reflective lookup runs once per painter instance.
	protected MethodInvoker							popupMenuSeparatorInvoker	;
	protected MethodInvoker							statusBarSeparatorInvoker	;
	protected MethodInvoker							toolBarSeparatorInvoker		;


	public CezanneJideThemePainter(CezanneJideExtension extension, ThemePainter delegate) {
		this.extension = extension;
		this.delegate = delegate;
	}
	

	// *********************************************************************************************
	// *** ThemePainter impl >
	// *********************************************************************************************
	
	public void paintButtonBackground(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		// The overload without an enabled flag treats the button as enabled.
		paintButtonBackground(c, g, r, orientation, state, true);
	}
	
	@Override
	public void paintButtonBackground(JComponent c, Graphics g, Rectangle r, int orientation,
			int state, boolean enabled) {
		// The enabled flag is passed on as the flushGraphics argument of paintUiRegion; the
		// delegate paints only when no attached UI exists.
		CezanneAttachedUI<?> cui = CezanneUtil.getAttachedUI(c);
		if (!paintUiRegion(cui, g, r, enabled, state)) {
			delegate.paintButtonBackground(c, g, r, orientation, state, enabled);
		}
	}
	
	@Override
	public void paintHeaderBoxBackground(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		CezanneAttachedUI<?> cui = CezanneUtil.getAttachedUI(c);
		if (!paintUiRegion(cui, g, r, true, state)) {
			delegate.paintHeaderBoxBackground(c, g, r, orientation, state);
		}
	}
	
	@Override
	public void paintDividerBackground(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		CezanneAttachedUI<?> cui = CezanneUtil.getAttachedUI(c);
		if (!paintUiRegion(cui, g, r, true, state)) {
			delegate.paintDividerBackground(c, g, r, orientation, state);
		}
	}
	
	@Override
	public void paintGripper(JComponent c, Graphics g, Rectangle r, int orientation, int state) {
		// With a Cezanne UI present this method draws nothing at all; only components without one
		// get the delegate's gripper.
		CezanneUI cui = CezanneUtil.getCezanneUI(c);
		if (cui == null) {
			delegate.paintGripper(c, g, r, orientation, state);
		}
	}
	
	public Color getCollapsiblePaneContentBackground() {
		// The content background comes from Cezanne's shared constant rather than from the
		// delegate.
		return CezanneUtil.CONTENT_BACKGROUND;
	}
	
	@Override
	public ImageIcon getCollapsiblePaneTitleButtonBackground() {
		// Title button images are not themed here and come straight from the delegate.
		return delegate.getCollapsiblePaneTitleButtonBackground();
	}

	@Override
	public ImageIcon getCollapsiblePaneTitleButtonBackgroundEmphasized() {
		return delegate.getCollapsiblePaneTitleButtonBackgroundEmphasized();
	}
	
	public Color getCollapsiblePaneTitleForeground() {
		return transparentColor;
	}
	
	public Color getCollapsiblePaneTitleForegroundEmphasized() {
		return transparentColor;
	}
	
	public Color getCollapsiblePaneFocusTitleForeground() {
		return transparentColor;
	}
	
	public Color getCollapsiblePaneFocusTitleForegroundEmphasized() {
		return transparentColor;
	}

	public ImageIcon getCollapsiblePaneUpIcon() {
		return blankIcon;
	}

	public ImageIcon getCollapsiblePaneUpIconEmphasized() {
		return blankIcon;
	}

	public ImageIcon getCollapsiblePaneUpMask() {
		// The mask reuses the up icon getter, so a subclass overriding getCollapsiblePaneUpIcon
		// changes the mask as well.
		return getCollapsiblePaneUpIcon();
	}
	
	public ImageIcon getCollapsiblePaneDownIcon() {
		return blankIcon;
	}

	public ImageIcon getCollapsiblePaneDownIconEmphasized() {
		return blankIcon;
	}

	public ImageIcon getCollapsiblePaneDownMask() {
		return getCollapsiblePaneDownIcon();
	}

	@Override
	public void paintCollapsiblePaneTitlePaneBackground(JComponent c, Graphics g, Rectangle r,
			int orientation, int state) {
		// Paints the title pane sub-UI of a collapsible pane; for any other component
		// getCollapsiblePaneUI yields null and the delegate paints.
		CezanneUI<?> ui = getCollapsiblePaneUI(c);
		if (!paintUiRegion(ui, g, r, true, state)) {
			delegate
					.paintCollapsiblePaneTitlePaneBackground(c, g, r, orientation, state);
		}
	}
	
	@Override
	public void paintCollapsiblePaneTitlePaneBackgroundEmphasized(JComponent c, Graphics g,
			Rectangle r, int orientation, int state) {
		// The emphasized, plain and separator variants all paint the same title pane region, so on
		// the Cezanne path they differ only through the state flags.
		CezanneUI<?> ui = getCollapsiblePaneUI(c);
		if (!paintUiRegion(ui, g, r, true, state)) {
			delegate.paintCollapsiblePaneTitlePaneBackgroundEmphasized(c, g, r, orientation,
					state);
		}
	}
	
	@Override
	public void paintCollapsiblePaneTitlePaneBackgroundPlain(JComponent c, Graphics g, Rectangle r,
			int orientation, int state) {
		CezanneUI<?> ui = getCollapsiblePaneUI(c);
		if (!paintUiRegion(ui, g, r, true, state)) {
			delegate.paintCollapsiblePaneTitlePaneBackgroundPlain(c, g, r, orientation, state);
		}
	}
	
	@Override
	public void paintCollapsiblePaneTitlePaneBackgroundPlainEmphasized(JComponent c, Graphics g,
			Rectangle r, int orientation, int state) {
		CezanneUI<?> ui = getCollapsiblePaneUI(c);
		if (!paintUiRegion(ui, g, r, true, state)) {
			delegate.paintCollapsiblePaneTitlePaneBackgroundPlainEmphasized(c, g, r, orientation,
					state);
		}
	}
	
	@Override
	public void paintCollapsiblePaneTitlePaneBackgroundSeparator(JComponent c, Graphics g,
			Rectangle r, int orientation, int state) {
		CezanneUI<?> ui = getCollapsiblePaneUI(c);
		if (!paintUiRegion(ui, g, r, true, state)) {
			delegate.paintCollapsiblePaneTitlePaneBackgroundSeparator(c, g, r, orientation, state);
		}
	}
	
	@Override
	public void paintCollapsiblePaneTitlePaneBackgroundSeparatorEmphasized(JComponent c, Graphics g,
			Rectangle r, int orientation, int state) {
		CezanneUI<?> ui = getCollapsiblePaneUI(c);
		if (!paintUiRegion(ui, g, r, true, state)) {
			delegate.paintCollapsiblePaneTitlePaneBackgroundSeparatorEmphasized(c, g, r,
					orientation, state);
		}
	}
	
	// Returns the title pane UI only when the attached UI is a collapsible pane UI; null for
	// anything else, which makes every caller fall back to the delegate.
	protected CezanneUI<JComponent> getCollapsiblePaneUI(JComponent component) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (ui instanceof CezanneJideCollapsiblePaneAUI) {
			return ((CezanneJideCollapsiblePaneAUI) ui).getTitlePane();
		}
		return null;
	}

	@Override
	public void paintCollapsiblePanesBackground(JComponent c, Graphics g, Rectangle r,
			int orientation, int state) {
		// The pane group background paints the component's own attached UI rather than a
		// sub-region.
		if (!paintUiRegion(CezanneUtil.getAttachedUI(c), g, r, true, state)) {
			delegate.paintCollapsiblePanesBackground(c, g, r, orientation, state);
		}
	}

	@Override
	public void paintTabAreaBackground(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		// The component must be a JideTabbedPane, since it is cast without a check.
		JideTabbedPane tabbedPane = (JideTabbedPane) c;
		TabbedPaneUI ui = tabbedPane.getUI();
		if (ui instanceof CezanneJideTabbedPaneUI) {
			// When the Cezanne tabbed pane UI reports that the tab area is not painted, the method
			// returns without painting, and the delegate is skipped too.
			if (!((CezanneJideTabbedPaneUI) ui).isTabAreaPainted()) {
				return;
			}
		}

		// A non-null attached UI is cast to the tabbed pane kind, and its tab area sub-UI paints
		// the background; a null sub-UI makes paintUiRegion return false, so the delegate still
		// paints.
		CezanneJideTabbedPaneAUI<?> cui = (CezanneJideTabbedPaneAUI<?>) CezanneUtil
				.getAttachedUI(tabbedPane);
		if (cui != null) {
			if (paintUiRegion(cui.getTabAreaUI(), g, r, true, state)) {
				return;
			}
		}
		delegate.paintTabAreaBackground(c, g, r, orientation, state);
	}
	
	@Override
	public void paintTabBackground(JComponent c, Graphics g, Shape area, Color[] colors,
			int position, int state) {
		CezanneJideTabbedPaneAUI<?> cui = (CezanneJideTabbedPaneAUI<?>) CezanneUtil
				.getAttachedUI((JideTabbedPane) c);
		if (cui != null) {
			// Only the shape's bounding rectangle is used, and colors and position are ignored;
			// the tab painter receives the mapped flags directly, with no saving or restoring of
			// region state.
			cui.getTabPainter().paint(g, area.getBounds(), toRegionFlags(state));
			return;
		}
		delegate.paintTabBackground(c, g, area, colors, position, state);
	}
	
	@Override
	public void paintTabContentBorder(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		CezanneJideTabbedPaneAUI<?> cui = (CezanneJideTabbedPaneAUI<?>) CezanneUtil
				.getAttachedUI((JideTabbedPane) c);
		if (cui != null) {
			// The content border is painted by its own sub-UI, with the delegate as fallback when
			// that sub-UI is null.
			if (paintUiRegion(cui.getContentBorderUI(), g, r, true, state)) {
				return;
			}
		}
		delegate.paintTabContentBorder(c, g, r, orientation, state);
	}
	
	@Override
	public void paintSidePaneItemBackground(JComponent c, Graphics g, Rectangle r, Color[] colors,
			int position, int state) {
		// Side pane items are never themed here.
		delegate.paintSidePaneItemBackground(c, g, r, colors, position, state);
	}
	
	// Docking
	@Override
	public void paintDockableFrameBackground(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		// Unlike the other regions, the frame background passes false for flushGraphics.
		if (!paintUiRegion(CezanneUtil.getAttachedUI(c), g, r, false, state)) {
			delegate.paintDockableFrameBackground(c, g, r, orientation, state);
		}
	}
	
	@Override
	public void paintDockableFrameTitlePane(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		// The title pane's Cezanne UI is installed lazily on the first paint; the attached UI is
		// then looked up again, so the newly installed UI paints in this same call. If installing
		// leaves none, the delegate paints.
		if (CezanneUtil.getAttachedUI(c) == null) {
			JideTitlePaneInstaller.install(c);
		}
		if (!paintUiRegion(CezanneUtil.getAttachedUI(c), g, r, true, state)) {
			delegate.paintDockableFrameTitlePane(c, g, r, orientation, state);
		}
	}
	
	public Color getDockableFrameTitleBarActiveForeground() {
		// Reads a UIManager color under a key taken from lookupKeys; UIManager returns null when
		// no Color is stored there.
		return UIManager.getColor(lookupKeys[4]);
	}

	public Color getDockableFrameTitleBarInactiveForeground() {
		return UIManager.getColor(lookupKeys[8]);
	}

	public Color getTitleBarBackground() {
		return UIManager.getColor(lookupKeys[5]);
	}
	
	@Override
	public void paintCommandBarBackground(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		if (!paintUiRegion(CezanneUtil.getAttachedUI(c), g, r, true, state)) {
			delegate.paintCommandBarBackground(c, g, r, orientation, state);
		}
	}
	
	@Override
	public void paintFloatingCommandBarBackground(JComponent c, Graphics g, Rectangle r,
			int orientation, int state) {
		if (!paintUiRegion(CezanneUtil.getAttachedUI(c), g, r, true, state)) {
			delegate.paintFloatingCommandBarBackground(c, g, r, orientation, state);
		}
	}
	
	@Override
	public void paintCommandBarTitlePane(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		// The command bar title pane is always painted by the delegate.
		delegate.paintCommandBarTitlePane(c, g, r, orientation, state);
	}
	
	// StatusBar
	@Override
	public void paintStatusBarBackground(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		// With a component UI present, update repaints the whole component through it; r,
		// orientation and state are not used on that path.
		ComponentUI ui = CezanneUtil.getComponentUI(c);
		if (ui != null) {
			ui.update(g, c);
		}
		else {
			delegate.paintStatusBarBackground(c, g, r, orientation, state);
		}
	}
	
	@ReflectionTarget
	public void paintStatusBarSeparator(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		CezanneAttachedUI<?> cui = CezanneUtil.getAttachedUI(c);
		// Without an attached UI this falls back to the reflective call into the delegate's status
		// bar separator method.
		if (!paintUiRegion(cui, g, r, true, state)) {
			jidePaintStatusBarSeparator(c, g, r, orientation, state);
		}
	}
	
	@Override
	public void paintChevronBackground(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		if (!paintUiRegion(CezanneUtil.getAttachedUI(c), g, r, true, state)) {
			delegate.paintChevronBackground(c, g, r, orientation, state);
		}
	}
	
	@Override
	public void paintChevronMore(JComponent c, Graphics g, Rectangle r, int orientation, int state) {
		// Chevron arrows and options are always drawn by the delegate; only the chevron background
		// is themed.
		delegate.paintChevronMore(c, g, r, orientation, state);
	}
	
	@Override
	public void paintChevronOption(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		delegate.paintChevronOption(c, g, r, orientation, state);
	}
	
	@Override
	public void paintFloatingChevronOption(JComponent c, Graphics g, Rectangle r, int orientation,
			int state) {
		delegate.paintFloatingChevronOption(c, g, r, orientation, state);
	}

	// *** <
	// *********************************************************************************************
	
	protected Font deriveSmallFont(Component component, CezanneContext<?> context) {
		// Falls back to the context font only when the component has none. The result is 60
		// percent of the size, so 12 point gives 7.2 point. It returns null when neither source
		// has a font, and callers then pass that null on to getFontMetrics and setFont.
		Font f = component.getFont();
		if (f == null && context != null) {
			f = context.getFont();
		}
		if (f != null) {
			f = f.deriveFont(0.6f * f.getSize());
			return f;
		}
		else {
			return null;
		}
	}

	/**
	 * Computes the size of the icon plus the optional (1-based) index text.
	 */
	protected Dimension getCellSize(JComponent component, int state,
			Icon icon, int index, boolean showIndex) {
		// Without a Cezanne UI the context stays null and the default graphics utils do the
		// measuring.
		CezanneContext<?> context = null;
		CezanneGraphicsUtils graphicsUtils = CezanneGraphicsUtils.DEFAULT;
		CezanneUI<?> cui = CezanneUtil.getCezanneUI(component);
		if (cui != null) {
			context = cui.getContext();
			graphicsUtils = context.getGraphicsUtils();
		}

		// A missing icon adds nothing, so a cell with no icon and no index is 0 by 0.
		int w = icon == null ? 0 : icon.getIconWidth();
		int h = icon == null ? 0 : icon.getIconHeight();

		if (showIndex) {
			// An index of -1 means none. The text shows index + 1, so index 2 prints "3". With a
			// 12 by 12 icon, text width 6 and text height 9, the cell is 18 by 12.
			if (index != -1) {
				FontMetrics fontMetrics = graphicsUtils.getFontMetrics(component, deriveSmallFont(
						component, context));
				int tw = graphicsUtils.stringWidth(component, fontMetrics,
						String.valueOf(index + 1));
				int th = graphicsUtils.getTextHeight(fontMetrics);

				w += tw;
				h = Math.max(h, th);
			}
		}

		return new Dimension(w, h);
	}
	
	/**
	 * Returns the right inset reserved for the sort decoration, or <code>null</code> for a
	 * vertical (north/south) decorator direction.
	 */
	public Insets getSortableTableHeaderColumnCellDecoratorInsets(JComponent component,
			Graphics g, Rectangle r, int alignment, int align, int state, Icon icon,
			int index, Color color, boolean showIndex) {
		// East direction and empty insets are the defaults used when the component has no Cezanne
		// UI.
		CezanneDirection direction = CezanneDirection.EAST;
		Insets insets = CezanneUtil.EMPTY_UIRESOURCE_INSETS;
		CezanneContext<?> context = null;
		CezanneUI<?> cui = CezanneUtil.getCezanneUI(component);
		if (cui != null) {
			context = cui.getContext();
			direction = CezannePropertiesTableHeader.DECORATOR_DIRECTION.get(context);
			insets = CezannePropertiesTableHeader.DECORATOR_INSETS.get(context);
		}

		// Vertical decorator directions reserve no horizontal space, so null is returned instead
		// of insets.
		if (direction == CezanneDirection.NORTH || direction == CezanneDirection.SOUTH) {
			return null;
		}
		
		// If the cell is 18 wide and the decorator insets are left 2 and right 3, the result is
		// Insets(0, 0, 0, 23); the space is always reserved on the right.
		int w = getCellSize(component, state, icon, index, showIndex).width;
		w += insets.left + insets.right;
		Insets res = new Insets(0, 0, 0, w);
		return res;
	}
	
	@ReflectionTarget
	public void paintSortableTableHeaderColumn(JComponent component, Graphics g, Rectangle r,
			int alignment, int align, int state, Icon icon, int index, Color color,
			boolean showIndex) {
		CezanneDirection direction = CezanneDirection.EAST;
		Insets insets = CezanneUtil.EMPTY_UIRESOURCE_INSETS;
		CezanneContext<?> context = null;
		CezanneGraphicsUtils graphicsUtils = CezanneGraphicsUtils.DEFAULT;
		CezanneUI<?> cui = CezanneUtil.getCezanneUI(component);
		if (cui != null) {
			context = cui.getContext();
			graphicsUtils = context.getGraphicsUtils();
			
			direction = CezannePropertiesTableHeader.DECORATOR_DIRECTION.get(context);
			insets = CezannePropertiesTableHeader.DECORATOR_INSETS.get(context);
		}

		// The cell grows by the decorator insets and is aligned inside r in the decorator
		// direction. The insets are then taken off again, so r becomes the drawing area without
		// padding.
		Dimension size = getCellSize(component, state, icon, index, showIndex);
		CezanneJavaUtil.addInsets(size, insets);

		r = CezanneUtil.alignBounds(r, size, direction);

		CezanneJavaUtil.subtractInsets(r, insets);

		// right-to-left: icon at the right edge, index text at the left edge
		boolean buildInDefaultDraw = !CezanneJavaUtil.isLeftToRight(component);

		// Holds the icon width, so in left-to-right order the index text starts just right of the
		// icon.
		int iconSpace = 0;
		if (icon != null) {
			int xPos;
			iconSpace += icon.getIconWidth();
			if (buildInDefaultDraw) {
				xPos = r.x + r.width - icon.getIconWidth();
			}
			else {
				xPos = r.x;
			}
			// The icon is centered vertically; with r.height 20 and a 12 high icon it is drawn 4
			// pixels below r.y.
			icon.paintIcon(component, g, xPos, r.y + (r.height - icon.getIconHeight()) / 2);
		}

		if (showIndex) {
			if (index != -1) {
				// Font and color are saved and restored so the Graphics object is left as it was
				// passed in.
				Font oldFont = g.getFont();
				Color oldColor = g.getColor();
				g.setFont(deriveSmallFont(component, context));
				g.setColor(color);
				int xPos = buildInDefaultDraw ? r.x : r.x + iconSpace;
				int yPos = r.y;

				graphicsUtils.drawString(context, g, String.valueOf(index + 1),
						xPos, yPos, -1);

				g.setFont(oldFont);
				g.setColor(oldColor);
			}
		}
	}
	
	// *** <
	// *********************************************************************************************

	protected boolean paintUiRegion(CezanneUI<?> cui, Graphics g, Rectangle r,
			boolean flushGraphics, int state) {
		// Returns false only for a null UI; every non-null UI is painted and true is returned, so
		// callers use the delegate only when no UI exists. AttachedRegionUI is tested before
		// RegionUI, so a UI that is both takes the attached path.
		if (cui == null) {
			return false;
		}

		if (cui instanceof AttachedRegionUI) {
			return paintAttachedRegion((AttachedRegionUI<?>) cui, g, r, flushGraphics, state);
		}
		if (cui instanceof RegionUI) {
			return paintComponentRegion((RegionUI<?, ?>) cui, g, r, flushGraphics, state);
		}
		// A plain UI ignores r and state; its context is refreshed and painted with its own
		// bounds.
		cui.getContext().refresh().paint(g, true, flushGraphics);
		return true;
	}
	
	protected boolean paintAttachedRegion(AttachedRegionUI<?> cui,
			Graphics g, Rectangle r, boolean flushGraphics, int state) {
		// The region's current bounds and state are recorded so they can be put back after this
		// one paint.
		boolean boundsSet = cui.hasRegionBounds();
		Rectangle bounds = boundsSet ? cui.getRegionBounds() : null;

		boolean stageFlagsSet = cui.hasRegionState();
		// This constant is never applied: stageFlags is only read back when stageFlagsSet is true,
		// and otherwise the state is reset.
		int stageFlags = stageFlagsSet ? cui.getRegionState() : 16777215;

		if (r != null) {
			cui.setRegionBounds(r);
		}
		// The mapped flags are ORed into the current state, so existing bits stay set; a current
		// state of 1 with JIDE state 1 (flags 4) paints with 5.
		cui.setRegionState(cui.getRegionState() | toRegionFlags(state));
		cui.getContext().refresh().paint(g, true, flushGraphics);

		// restore the previous bounds and state
		if (stageFlagsSet) {
			cui.setRegionState(stageFlags);
		}
		else {
			cui.resetRegionState();
		}
		if (boundsSet) {
			cui.setRegionBounds(bounds);
		}
		else {
			cui.resetRegionBounds();
		}
		return true;
	}

	protected boolean paintComponentRegion(RegionUI<?, ?> cui, Graphics g, Rectangle r,
			boolean flushGraphics, int state) {
		// Only the state is saved and restored here; bounds set from r stay on the region after
		// return.
		boolean stageFlagsSet = cui.isRegionStateSet();
		int stageFlags = stageFlagsSet ? cui.getRegionState() : 16777215;

		// Here the state is set before the bounds, the reverse of the attached path.
		cui.setRegionState(cui.getRegionState() | toRegionFlags(state));
		if (r != null) {
			cui.setRegionBounds(r);
		}
		cui.getContext().refresh().paint(g, true, flushGraphics);

		// restore the previous state
		if (stageFlagsSet) {
			cui.setRegionState(stageFlags);
		}
		else {
			cui.clearRegionState();
		}
		return true;
	}

	/**
	 * Maps a JIDE painter state to Cezanne region flags.
	 */
	protected int toRegionFlags(int state) {
		// JIDE state 5 maps to 17, which combines the flags of states 3 and 4, while states 6 and
		// 7 both map to 3. Any other state gives 0, so the OR in the callers leaves the region
		// state unchanged.
		switch (state) {
			case 1: {
				return 4;
			}
			case 2: {
				return 2;
			}
			case 3: {
				return 16;
			}
			case 4: {
				return 1;
			}
			case 5: {
				return 17;
			}
			case 6: {
				return 3;
			}
			case 7: {
				return 3;
			}
			default: {
				return 0;
			}
		}
	}

	// *** < Utility methods 
	// *********************************************************************************************

	@ReflectionTarget
	public void paintPopupMenuSeparator(JComponent component, Graphics g, Rectangle r,
			int countDown, int align) {
		// On ThemePainter, the lookup tries two names from lookupKeys with (JComponent, Graphics,
		// Rectangle, int, int) and invokes the match on the delegate. countDown and align pass
		// through unchanged.
		if (popupMenuSeparatorInvoker == null) {
			popupMenuSeparatorInvoker = new MethodInvoker(ThemePainter.class,
					new String[] {lookupKeys[2], lookupKeys[3]}, new Class[] {JComponent.class, Graphics.class, Rectangle.class, int.class, int.class});
		}
		popupMenuSeparatorInvoker.invoke(delegate, new Object[] {component, g, r, countDown,
				align});
	}

	@ReflectionTarget
	public void paintPopupMenuSepartor(JComponent component, Graphics g, Rectangle r,
			int countDown, int align) {
		// Forwards to paintPopupMenuSeparator with the same arguments.
		paintPopupMenuSeparator(component, g, r, countDown, align);
	}
	
	@ReflectionTarget
	public void jidePaintStatusBarSeparator(JComponent component, Graphics g, Rectangle r,
			int countDown, int align) {
		// Same lazy reflective pattern as the popup separator, using the status bar key pair.
		if (statusBarSeparatorInvoker == null) {
			statusBarSeparatorInvoker = new MethodInvoker(ThemePainter.class,
					new String[] {lookupKeys[6], lookupKeys[7]}, new Class[] {JComponent.class, Graphics.class, Rectangle.class, int.class, int.class});
		}
		statusBarSeparatorInvoker.invoke(delegate, new Object[] {component, g, r, countDown,
				align});
	}

	@ReflectionTarget
	public void paintStatusBarSepartor(JComponent component, Graphics g, Rectangle r,
			int countDown, int align) {
		// Forwards to paintStatusBarSeparator, so the Cezanne region is tried before the
		// reflective call.
		paintStatusBarSeparator(component, g, r, countDown, align);
	}
	
	@ReflectionTarget
	public void paintToolBarSeparator(JComponent component, Graphics g, Rectangle r,
			int countDown, int align) {
		if (toolBarSeparatorInvoker == null) {
			// Same pattern with the toolbar key pair, which lists the later table entry first.
			toolBarSeparatorInvoker = new MethodInvoker(ThemePainter.class,
					new String[] {lookupKeys[1], lookupKeys[0]}, new Class[] {JComponent.class, Graphics.class, Rectangle.class, int.class, int.class});
		}
		toolBarSeparatorInvoker.invoke(delegate, new Object[] {component, g, r, countDown,
				align});
	}

	@ReflectionTarget
	public void paintToolBarSepartor(JComponent component, Graphics g, Rectangle r,
			int countDown, int align) {
		// Forwards to paintToolBarSeparator with the same arguments.
		paintToolBarSeparator(component, g, r, countDown, align);
	}
	
	@Override
	public void fillBackground(JComponent component, Graphics g, Rectangle r, int state,
			int align, Color color) {
		// Background fills are never themed here.
		delegate.fillBackground(component, g, r, state, align, color);
	}

	// *** < Delegate implementations 
	// *********************************************************************************************
	
	@Override
	public Color getBackgroundDk() {
		// This getter and every color getter below it in this section return the delegate's value
		// unchanged, so Cezanne theming does not change these colors.
		return delegate.getBackgroundDk();
	}

	@Override
	public Color getBackgroundLt() {
		return delegate.getBackgroundLt();
	}

	@Override
	public Color getColor(Object key) {
		return delegate.getColor(key);
	}
	
	@Override
	public Color getCommandBarTitleBarBackground() {
		return delegate.getCommandBarTitleBarBackground();
	}

	@Override
	public Color getControl() {
		return delegate.getControl();
	}

	@Override
	public Color getControlDk() {
		return delegate.getControlDk();
	}

	@Override
	public Color getControlLt() {
		return delegate.getControlLt();
	}

	@Override
	public Color getControlShadow() {
		return delegate.getControlShadow();
	}

	@Override
	public Color getGripperForeground() {
		return delegate.getGripperForeground();
	}

	@Override
	public Color getGripperForegroundLt() {
		return delegate.getGripperForegroundLt();
	}

	@Override
	public Color getMenuItemBackground() {
		return delegate.getMenuItemBackground();
	}

	@Override
	public Color getMenuItemBorderColor() {
		return delegate.getMenuItemBorderColor();
	}

	@Override
	public Color getOptionPaneBannerDk() {
		return delegate.getOptionPaneBannerDk();
	}

	@Override
	public Color getOptionPaneBannerForeground() {
		return delegate.getOptionPaneBannerForeground();
	}

	@Override
	public Color getOptionPaneBannerLt() {
		return delegate.getOptionPaneBannerLt();
	}

	@Override
	public Color getSelectionSelectedDk() {
		return delegate.getSelectionSelectedDk();
	}

	@Override
	public Color getSelectionSelectedLt() {
		return delegate.getSelectionSelectedLt();
	}
	@Override
	public Color getSeparatorForeground() {
		return delegate.getSeparatorForeground();
	}

	@Override
	public Color getSeparatorForegroundLt() {
		return delegate.getSeparatorForegroundLt();
	}

	@Override
	public Color getTabAreaBackgroundDk() {
		return delegate.getTabAreaBackgroundDk();
	}

	@Override
	public Color getTabAreaBackgroundLt() {
		return delegate.getTabAreaBackgroundLt();
	}

	@Override
	public Color getTabbedPaneSelectDk() {
		return delegate.getTabbedPaneSelectDk();
	}

	@Override
	public Color getTabbedPaneSelectLt() {
		return delegate.getTabbedPaneSelectLt();
	}

	@Override
	public void paintContentBackground(JComponent component, Graphics g, Rectangle r, int state,
			int align) {
		// When the parent is painted by Cezanne, nothing is drawn, so the Cezanne background is
		// not covered; otherwise the delegate paints.
		if (CezanneCoreJideUtil.isCezannePainted(component.getParent())) {
			return;
		}
		else {
			delegate.paintContentBackground(component, g, r, state, align);
		}
	}

	@Override
	public void paintMenuItemBackground(JComponent component, Graphics g, Rectangle r, int state,
			int align, boolean showBorder) {
		// Menu item, shadow and selected menu painting always go to the delegate.
		delegate.paintMenuItemBackground(component, g, r, state, align, showBorder);
	}
	
	@Override
	public void paintMenuItemBackground(JComponent component, Graphics g, Rectangle r,
			int countDown, int align) {
		delegate.paintMenuItemBackground(component, g, r, countDown, align);
	}

	@Override
	public void paintMenuShadow(JComponent component, Graphics g, Rectangle r, int state, int align) {
		delegate.paintMenuShadow(component, g, r, state, align);
	}

	@Override
	public void paintSelectedMenu(JComponent component, Graphics g, Rectangle r, int state,
			int align) {
		delegate.paintSelectedMenu(component, g, r, state, align);
	}

	// *** < Utility classes
	// ************************************************************************************
	
	/**
	 * Looks up the first existing method of the given names once and invokes it reflectively.
	 */
	protected static class MethodInvoker {
		/**
		 * Logs lookup and invocation failures as warnings instead of throwing.
		 */
		protected static final CezanneLogger	log						= CezanneLogger
																				.getLogger(MethodInvoker.class);

		protected Class<?>						targetClass;
		protected String[]						methodNames;
		protected Class<?>[]						parameterTypes;

		/**
		 * Stays null when no name resolves; invoke then does nothing further after the one
		 * warning.
		 */
		protected Method						method;
		
		/**
		 * Set after the first lookup attempt, whether it succeeds or not, so a failed lookup is
		 * not retried and its warning is logged only once.
		 */
		protected boolean						resolved;

		/**
		 * Fragments are picked by index to build the warning texts.
		 */
		private static final String[]			messages				=
				"neme #@, can't invoke  method !!#4 in @#*".split(" ");

		public MethodInvoker(Class<?> targetClass, String[] methodNames,
				Class<?>[] parameterTypes) {
			this.targetClass = targetClass;
			this.methodNames = methodNames;
			this.parameterTypes = parameterTypes;
		}

		public void invoke(Object target, Object[] args) {
			if (!resolved) {
				// Every name is tried in order. NoSuchMethodException for an absent name is
				// swallowed, and each successful lookup assigns method, so when several names
				// exist the last one found is kept.
				for (String methodName : methodNames) {
					try {
						this.method = this.targetClass.getMethod(methodName, parameterTypes);
					}
					catch (SecurityException e) {
						log.warn(this, messages[3] + method.getName() + messages[0]
								+ targetClass.getName() + messages[6], e);
					}
					catch (NoSuchMethodException e) {
					}
				}
				try {
					if (method == null) {
						log.warn(
								this,
								messages[7] + Arrays.toString(methodNames) + messages[2]
										+ targetClass.getName() + messages[4]);
					}
				}
				catch (SecurityException e) {
					throw e;
				}
				resolved = true;

			}

			if (method != null) {
				try {
					// Any failure from the invoked method, including wrapped exceptions, is logged
					// and swallowed, so painting goes on.
					method.invoke(target, args);
				}
				catch (Throwable err) {
					log.warn(this, messages[1] + method.getName() + messages[5]
							+ targetClass.getName() + messages[8], err);
				}
			}
		}
	}
 

	  
	// Indexed by the title bar color getters and the three separator invokers; entries are used as
	// given, as method names or UIManager keys.
	private static final String				lookupKeys[]			= 
						(new String[]{"buxsas#@#Y","auytwajw#@em","fwxfaqxd#~#", 
								"dwpwuzRuh&^", "dbo*Cjbbv#~#Btognu_~#Xbqls_~uz", 
								"`boN(xasbw&^","(iulpB0poh#@ah~q_boN(xasbw&^", 
						"eytukmkjbtcvxcnC#@xqnojuz#~#", "(koiuTbuxihI`{us_xajgi"});

}
