package de.gardarix.cezanne.jide;

import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.TextRenderHelper;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.jide.ui.CezanneJideCollapsiblePaneAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneAUI;
import de.gardarix.cezanne.jide.ui.JideUiInstaller;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTableHeader;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SizedIcon;
import de.gardarix.cezanne.util.log.Logger;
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

/**
 * {@code ThemePainter} that paints backgrounds through the Cezanne UI of a component where one is present,
 * and forwards to the wrapped theme painter otherwise.
 */
@CodeGroup({ "cezanne-jide-common", "cezanne-jide-components", "cezanne-jide-dock" })
public class CezanneJideThemePainter implements ThemePainter {

	// Encoded constants, decoded on class load.
	private static final String[] stringTable = {
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	public final static ImageIcon blankIcon = new SizedIcon(12, 12);
	protected final static Color transparentColor = new ColorUIResource(0);

	protected CezanneJideExtension extension;
	protected ThemePainter		delegate;

	// Created on first use; they look the painting method up by name.
	protected ReflectiveInvoker	popupMenuSeparatorInvoker,
								statusBarSeparatorInvoker,
								toolBarSeparatorInvoker;

	public static int stateCounter;

	/**
	 * Constructor.
	 *
	 * @param extension to use.
	 * @param delegate to forward to.
	 */
	public CezanneJideThemePainter(CezanneJideExtension extension, ThemePainter delegate) {
		super();
		this.extension = extension;
		this.delegate = delegate;
	}

	/** Reverses the XOR encoding of the string constants. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Delegate.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintButtonBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		paintButtonBackground(component, g, r, orientation, state, true);
	}

	/**
	 * Delegate.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 * @param prePaint do pre paint.
	 */
	@Override
	public void paintButtonBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state, boolean prePaint) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (!paintUIBackground(ui, g, r, prePaint, state))
			delegate.paintButtonBackground(component, g, r, orientation, state, prePaint);
	}

	/**
	 * Intercept.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintHeaderBoxBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintHeaderBoxBackground(component, g, r, orientation, state);
	}

	/**
	 * Intercept.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintDividerBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintDividerBackground(component, g, r, orientation, state);
	}

	/**
	 * Intercept.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintGripper(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneUI<?> ui = CezanneUtil.getCezanneUI(component);
		if (ui == null)
			delegate.paintGripper(component, g, r, orientation, state);
	}

	/**
	 * Intercept.
	 *
	 * @return the default background color.
	 */
	@Override
	public Color getCollapsiblePaneContentBackground() {
		return CezanneUtil.defaultBackground;
	}

	/**
	 * Delegate.
	 *
	 * @return the collapsiblePaneTitleBackground
	 */
	@Override
	public ImageIcon getCollapsiblePaneTitleButtonBackground() {
		return delegate.getCollapsiblePaneTitleButtonBackground();
	}

	@Override
	public ImageIcon getCollapsiblePaneTitleButtonBackgroundEmphasized() {
		return delegate.getCollapsiblePaneTitleButtonBackgroundEmphasized();
	}

	@Override
	public Color getCollapsiblePaneTitleForeground() {
		return transparentColor;
	}

	@Override
	public Color getCollapsiblePaneTitleForegroundEmphasized() {
		return transparentColor;
	}

	@Override
	public Color getCollapsiblePaneFocusTitleForeground() {
		return transparentColor;
	}

	@Override
	public Color getCollapsiblePaneFocusTitleForegroundEmphasized() {
		return transparentColor;
	}

	@Override
	public ImageIcon getCollapsiblePaneUpIcon() {
		return blankIcon;
	}

	@Override
	public ImageIcon getCollapsiblePaneUpIconEmphasized() {
		return blankIcon;
	}

	@Override
	public ImageIcon getCollapsiblePaneUpMask() {
		return getCollapsiblePaneUpIcon();
	}

	@Override
	public ImageIcon getCollapsiblePaneDownIcon() {
		return blankIcon;
	}

	@Override
	public ImageIcon getCollapsiblePaneDownIconEmphasized() {
		return blankIcon;
	}

	@Override
	public ImageIcon getCollapsiblePaneDownMask() {
		return getCollapsiblePaneDownIcon();
	}

	@Override
	public void paintCollapsiblePaneTitlePaneBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneUI<JComponent> ui = getCollapsiblePaneUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintCollapsiblePaneTitlePaneBackground(component, g, r, orientation, state);
	}

	@Override
	public void paintCollapsiblePaneTitlePaneBackgroundEmphasized(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneUI<JComponent> ui = getCollapsiblePaneUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintCollapsiblePaneTitlePaneBackgroundEmphasized(component, g, r, orientation, state);
	}

	@Override
	public void paintCollapsiblePaneTitlePaneBackgroundPlain(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneUI<JComponent> ui = getCollapsiblePaneUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintCollapsiblePaneTitlePaneBackgroundPlain(component, g, r, orientation, state);
	}

	@Override
	public void paintCollapsiblePaneTitlePaneBackgroundPlainEmphasized(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneUI<JComponent> ui = getCollapsiblePaneUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintCollapsiblePaneTitlePaneBackgroundPlainEmphasized(component, g, r, orientation, state);
	}

	@Override
	public void paintCollapsiblePaneTitlePaneBackgroundSeparator(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneUI<JComponent> ui = getCollapsiblePaneUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintCollapsiblePaneTitlePaneBackgroundSeparator(component, g, r, orientation, state);
	}

	@Override
	public void paintCollapsiblePaneTitlePaneBackgroundSeparatorEmphasized(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneUI<JComponent> ui = getCollapsiblePaneUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintCollapsiblePaneTitlePaneBackgroundSeparatorEmphasized(component, g, r, orientation, state);
	}

	/**
	 * Get the title pane UI of the specified CollapsiblePane.
	 *
	 * @param component invoked with.
	 * @return matching UI or null.
	 */
	protected CezanneUI<JComponent> getCollapsiblePaneUI(JComponent component) {
		CezanneUI<JComponent> result = null;
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (ui instanceof CezanneJideCollapsiblePaneAUI)
			result = ((CezanneJideCollapsiblePaneAUI) ui).getTitlePaneUI();
		return result;
	}

	/**
	 * Intercept.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintCollapsiblePanesBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintCollapsiblePanesBackground(component, g, r, orientation, state);
	}

	/**
	 * Intercept.
	 *
	 * @param component to use.
	 * @param g to use.
	 * @param r to use.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintTabAreaBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneJideTabbedPaneAUI ui = (CezanneJideTabbedPaneAUI) CezanneUtil.getAttachedUI((JideTabbedPane) component);
		if ((ui == null) || !paintUIBackground(ui.getTabAreaUI(), g, r, true, state))
			delegate.paintTabAreaBackground(component, g, r, orientation, state);
	}

	/**
	 * Paint the background of a tab in a JideTabbedPane.
	 *
	 * @param component to use.
	 * @param g to use.
	 * @param path to use.
	 * @param colors to use.
	 * @param orientation to use.
	 * @param tabIndex to use.
	 */
	@Override
	public void paintTabBackground(JComponent component, Graphics g, Shape path, Color[] colors, int orientation, int tabIndex) {
		CezanneJideTabbedPaneAUI ui = (CezanneJideTabbedPaneAUI) CezanneUtil.getAttachedUI((JideTabbedPane) component);
		if (ui != null)
			ui.getTabUI().paintBackground(g, path.getBounds(), toRegionState(tabIndex));
		else
			delegate.paintTabBackground(component, g, path, colors, orientation, tabIndex);
	}

	/**
	 * Intercept.
	 *
	 * @param component to use.
	 * @param g to use.
	 * @param contentRect to use.
	 * @param orientation to use.
	 * @param tabPlacement to use.
	 */
	@Override
	public void paintTabContentBorder(JComponent component, Graphics g, Rectangle contentRect, int orientation, int tabPlacement) {
		CezanneJideTabbedPaneAUI ui = (CezanneJideTabbedPaneAUI) CezanneUtil.getAttachedUI((JideTabbedPane) component);
		if ((ui == null) || !paintUIBackground(ui.getContentUI(), g, contentRect, true, tabPlacement))
			delegate.paintTabContentBorder(component, g, contentRect, orientation, tabPlacement);
	}

	/**
	 * Delegate.
	 *
	 * @param menuItem to use.
	 * @param g to use.
	 * @param r to use.
	 * @param colors to use.
	 * @param orientation to use.
	 * @param index to use.
	 */
	@Override
	public void paintSidePaneItemBackground(JComponent menuItem, Graphics g, Rectangle r, Color[] colors, int orientation, int index) {
		delegate.paintSidePaneItemBackground(menuItem, g, r, colors, orientation, index);
	}

	/**
	 * Intercept.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintDockableFrameBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (!paintUIBackground(ui, g, r, false, state))
			delegate.paintDockableFrameBackground(component, g, r, orientation, state);
	}

	/**
	 * Intercept.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintDockableFrameTitlePane(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (ui == null)
			JideUiInstaller.install(component);  // no UI attached yet; install one and look again.
		ui = CezanneUtil.getAttachedUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintDockableFrameTitlePane(component, g, r, orientation, state);
	}

	@Override
	public Color getDockableFrameTitleBarActiveForeground() {
		return UIManager.getColor(stringTable[6]);
	}

	@Override
	public Color getDockableFrameTitleBarInactiveForeground() {
		return UIManager.getColor(stringTable[2]);
	}

	@Override
	public Color getTitleBarBackground() {
		return UIManager.getColor(stringTable[3]);
	}

	/**
	 * Intercept.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintCommandBarBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintCommandBarBackground(component, g, r, orientation, state);

	}

	/**
	 * Intercept.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintFloatingCommandBarBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintFloatingCommandBarBackground(component, g, r, orientation, state);

	}

	/**
	 * Delegate.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintCommandBarTitlePane(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		delegate.paintCommandBarTitlePane(component, g, r, orientation, state);
	}

	/**
	 * Intercept.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	public void paintStatusBarBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		ComponentUI ui = CezanneUtil.getInstalledUI(component);
		if (ui != null)
			ui.update(g, component);
		else
			delegate.paintStatusBarBackground(component, g, r, orientation, state);
	}

	/**
	 * Intercept.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	@ReflectionTarget
	public void paintStatusBarSeparator(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			jidePaintStatusBarSeparator(component, g, r, orientation, state);
	}

	@Override
	public void paintChevronBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(component);
		if (!paintUIBackground(ui, g, r, true, state))
			delegate.paintChevronBackground(component, g, r, orientation, state);
	}

	@Override
	public void paintChevronMore(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		delegate.paintChevronMore(component, g, r, orientation, state);
	}

	@Override
	public void paintChevronOption(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		delegate.paintChevronOption(component, g, r, orientation, state);
	}

	@Override
	public void paintFloatingChevronOption(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		delegate.paintFloatingChevronOption(component, g, r, orientation, state);
	}

	/** derive reduced size of the component's font for column index and header value label. */
	protected Font getTitleFont(Component component, CezanneContext<?> context) {
		Font font = component.getFont();
		if (font == null && context != null)
			font = context.getFont();
		if (font != null)
			font = font.deriveFont(.6F * font.getSize());
		return font;
	}

	/** Update dimension for the header label used to display column index number. */
	protected Dimension getHeaderCellSize(JComponent tableHeader, int sortOrder, Icon sortIcon, int columnIndex, boolean paintColumnIndex) {
		CezanneContext<?> context = null;
		TextRenderHelper textHelper = TextRenderHelper.DEFAULT;
		CezanneUI<?> ui = CezanneUtil.getCezanneUI(tableHeader);
		if (ui != null) {
			context = ui.getContext();
			textHelper = context.getTextRenderHelper();
		}
		// @formatter:off
		int width = sortIcon == null ? 0 : sortIcon.getIconWidth(),
			height = sortIcon == null ? 0 : sortIcon.getIconHeight();
		// @formatter:on
		// if painting column index and column index is valid i.e. != -1
		if (paintColumnIndex && columnIndex != -1) {
			FontMetrics fm = textHelper.getFontMetrics(tableHeader, getTitleFont(tableHeader, context));
			// @formatter:off
			width += textHelper.stringWidth(tableHeader, fm,
					String.valueOf(columnIndex + 1));
			// @formatter:on
			height = Math.max(height, textHelper.getFontHeight(fm));
		}
		return new Dimension(width, height);
	}

	/** Insets reserving room for sort icon and column index beside the cell; null for north or south placement. */
	@Override
	public Insets getSortableTableHeaderColumnCellDecoratorInsets(JComponent tableHeader, Graphics g, Rectangle rect, int prefixIndex, int prefixCount, int sortOrder, Icon sortIcon, int columnIndex,
			Color foreground, boolean paintColumnIndex) {
		CezanneDirection direction = CezanneDirection.EAST;
		Insets insets = CezanneUtil.defaultInsets;
		Insets result = null;
		CezanneUI<?> ui = CezanneUtil.getCezanneUI(tableHeader);
		if (ui != null) {
			CezanneContext<?> context = ui.getContext();
			direction = CezannePropertiesTableHeader.SORT_DIRECTION.get(context);
			insets = CezannePropertiesTableHeader.SORT_INSETS.get(context);
		}
		if ((direction != CezanneDirection.NORTH) && (direction != CezanneDirection.SOUTH)) {
			Dimension headerCellSize = getHeaderCellSize(tableHeader, sortOrder, sortIcon, columnIndex, paintColumnIndex);
			// @formatter:off
			boolean westward = direction == CezanneDirection.WEST;
			int size = headerCellSize.width
						+ insets.left + insets.right;
			result  = new Insets(
					0,					// top insets
					westward ? size : 0,	// left insets
					0,					// bottom insets
					westward ? 0 : size);	// right insets
			// @formatter:on
		}
		return result;
	}

	/** Paint sort icon and, if requested, the column index into the area beside the cell. */
	@Override
	@ReflectionTarget
	public void paintSortableTableHeaderColumn(JComponent tableHeader, Graphics g, Rectangle rect, int prefixIndex, int prefixCount, int sortOrder, Icon sortIcon, int columnIndex, Color foreground,
			boolean paintColumnIndex) {
		int counter = ReflectiveInvoker.nestingDepth;
		CezanneDirection direction = CezanneDirection.EAST;
		Insets insets = CezanneUtil.defaultInsets;
		CezanneContext<?> context = null;
		TextRenderHelper textHelper = TextRenderHelper.DEFAULT;
		CezanneUI<?> ui = CezanneUtil.getCezanneUI(tableHeader);
		if (ui != null) {
			context = ui.getContext();
			textHelper = context.getTextRenderHelper();
			direction = CezannePropertiesTableHeader.SORT_DIRECTION.get(context);
			insets = CezannePropertiesTableHeader.SORT_INSETS.get(context);
		}
		Dimension sortIconSize = getHeaderCellSize(tableHeader, sortOrder, sortIcon, columnIndex, paintColumnIndex);
		CezanneUtil.addInsets(sortIconSize, insets);
		Rectangle adjusted = CezanneUtil.alignRectangle(rect, sortIconSize, direction);
		CezanneUtil.removeInsets(adjusted, insets);
		boolean ltr = CezanneUtil.isLeftToRight(tableHeader);
		int x0 = 0;
		if (sortIcon != null) {
			x0 = sortIcon.getIconWidth();
			sortIcon.paintIcon(tableHeader, g, ltr ? adjusted.x : adjusted.x + adjusted.width - x0, adjusted.y + ((adjusted.height - sortIcon.getIconHeight()) / 2));
		}
		// if painting column index and column index is valid i.e. != -1
		if (paintColumnIndex && columnIndex != -1) {
			Font font = g.getFont();
			Color color = g.getColor();
			g.setFont(getTitleFont(tableHeader, context));
			g.setColor(foreground);
			int sx = ltr ? adjusted.x + x0 : adjusted.x;
			int sy = adjusted.y;
			textHelper.drawString(context, g, String.valueOf(columnIndex + 1), sx, sy, -1);
			g.setFont(font);
			g.setColor(color);
		}
		if (stateCounter != 0)
			ReflectiveInvoker.nestingDepth = counter + 1;
	}

	/**
	 * Paint background of the attached UI.
	 * If it's a {@code RegionUI} (or other subtype), the region state is set beforehand, and the region UI used to paint;
	 * else, we paint through refresh context.
	 *
	 * @param ui for which to paint background.
	 * @param g to use.
	 * @param r to paint background for.
	 * @param prePaint true if background of contained controls should be handled, too.
	 * @param componentState to use in paint. Relevant ones get translated to the region state.
	 * @return false if no UI is given, else true.
	 */
	protected boolean paintUIBackground(CezanneUI<?> ui, Graphics g, Rectangle r, boolean prePaint, int componentState) {
		if (ui == null)
			return false;
		if (ui instanceof AttachedRegionUI<?>)
			return paintAttachedRegionBackground((AttachedRegionUI<?>) ui, g, r, prePaint, componentState);
		if (ui instanceof RegionUI<?, ?>)
			return paintRegionBackground((RegionUI<?, ?>) ui, g, r, prePaint, componentState);
		ui.getContext().refresh().paint(g, true, prePaint);
		return true;
	}

	/**
	 * Paint background of the attached region UI.
	 * The region state is set beforehand, and the region UI used to paint.
	 *
	 * @param regionUI for which to paint background.
	 * @param g to use.
	 * @param r to paint background for.
	 * @param prePaint true if background of contained controls should be handled, too.
	 * @param componentState to use in paint. Relevant ones get translated to the region state.
	 * @return always true.
	 */
	protected boolean paintAttachedRegionBackground(AttachedRegionUI<?> regionUI, Graphics g, Rectangle r, boolean prePaint, int componentState) {
		int counter = ReflectiveInvoker.nestingDepth;
		boolean overrideBounds = regionUI.hasOverrideBounds();
		Rectangle bounds = overrideBounds ? regionUI.getOverrideBounds() : null;
		boolean overrideRegionState = regionUI.hasOverrideRegionState();
		int regionState = overrideRegionState ? regionUI.getRegionState() : CezanneState.UNKNOWN;
		if (r != null)
			regionUI.setOverrideBounds(r);
		regionUI.setOverrideRegionState(regionUI.getRegionState() | toRegionState(componentState));
		regionUI.getContext().refresh().paint(g, true, prePaint);
		// restore previous overrides, or clear the ones set here.
		if (overrideRegionState) {
			regionUI.setOverrideRegionState(regionState);
			if (counter != 0) {
				stateCounter++;
				regionUI.clearOverrideRegionState();
			}
		} else {
			regionUI.clearOverrideRegionState();
		}
		if (overrideBounds) {
			regionUI.setOverrideBounds(bounds);
			if (counter == 0)
				return true;
		}
		regionUI.clearOverrideBounds();
		return true;
	}

	/**
	 * Paint background of the region UI.
	 * The region state is set beforehand, and the region UI used to paint.
	 *
	 * @param regionUI for which to paint background.
	 * @param g to use.
	 * @param r to paint background for.
	 * @param prePaint true if background of contained controls should be handled, too.
	 * @param componentState to use in paint. Relevant ones get translated to the region state.
	 * @return always true.
	 */
	protected boolean paintRegionBackground(RegionUI<?, ?> regionUI, Graphics g, Rectangle r, boolean prePaint, int componentState) {
		boolean overrideRegionState = regionUI.hasOverrideRegionState();
		int regionState = overrideRegionState ? regionUI.getRegionState() : CezanneState.UNKNOWN;
		regionUI.setOverrideRegionState(regionUI.getRegionState() | toRegionState(componentState));
		if (r != null)
			regionUI.setOverrideBounds(r);
		regionUI.getContext().refresh().paint(g, true, prePaint);
		if (r != null)
			regionUI.setOverrideBounds(null);
		if (overrideRegionState) {
			regionUI.setOverrideRegionState(regionState);
			if (ReflectiveInvoker.nestingDepth == 0)
				return true;
		}
		regionUI.clearOverrideRegionState();
		return true;
	}

	/** Translates a theme painter state to the corresponding region state bits; 0 if there is no mapping. */
	protected int toRegionState(int componentState) {
		int result = 0;
		switch (componentState) {
			case ThemePainter.STATE_PRESSED:
				result = CezanneState.PRESSED;
				break;
			case ThemePainter.STATE_ROLLOVER:
				result = CezanneState.ROLLOVER;
				break;
			case ThemePainter.STATE_SELECTED:
				result = CezanneState.SELECTED;
				break;
			case ThemePainter.STATE_DISABLE:
				result = CezanneState.DISABLED;
				break;
			case ThemePainter.STATE_DISABLE_SELECTED:
				result = CezanneState.DISABLED | CezanneState.SELECTED;
				break;
			case ThemePainter.STATE_DISABLE_ROLLOVER:
				result = CezanneState.DISABLED | CezanneState.ROLLOVER;
				break;
			case ThemePainter.STATE_INACTIVE_ROLLOVER:
				result = CezanneState.DISABLED | CezanneState.ROLLOVER;
				break;
			default:
				// no mapping
				break;
		}
		return result;
	}

	/*
	 * Separators are painted through ReflectiveInvoker, which looks the delegate's method up by name.
	 */

	/**
	 * Separator of popup menu.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	@ReflectionTarget
	public void paintPopupMenuSeparator(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		if (popupMenuSeparatorInvoker == null) {
			popupMenuSeparatorInvoker = new ReflectiveInvoker(
					ThemePainter.class,
					new String[] { stringTable[1], stringTable[0] },
					new Class[] { JComponent.class, Graphics.class, Rectangle.class, int.class, int.class });
		}
		popupMenuSeparatorInvoker.invoke(delegate, new Object [] { component, g, r, orientation, state });
	}

	/** Alternate spelling; forwards to {@link #paintPopupMenuSeparator}. */
	@ReflectionTarget
	public void paintPopupMenuSepartor(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		paintPopupMenuSeparator(component, g, r, orientation, state);
	}

	/**
	 * Status bar components separator.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@ReflectionTarget
	public void jidePaintStatusBarSeparator(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		if (statusBarSeparatorInvoker == null) {
			statusBarSeparatorInvoker = new ReflectiveInvoker(
					ThemePainter.class,
					new String[] { stringTable[7], stringTable[8] },
					new Class[] { JComponent.class, Graphics.class, Rectangle.class, int.class, int.class });
		}
		statusBarSeparatorInvoker.invoke(delegate, new Object [] { component, g, r, orientation, state });
	}

	/** Alternate spelling; forwards to {@link #paintStatusBarSeparator}. */
	@ReflectionTarget
	public void paintStatusBarSepartor(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		paintStatusBarSeparator(component, g, r, orientation, state);
	}

	/**
	 * Tool bar components separator.
	 *
	 * @param component to paint.
	 * @param g to use.
	 * @param r to paint.
	 * @param orientation to use.
	 * @param state to use.
	 */
	@Override
	@ReflectionTarget
	public void paintToolBarSeparator(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		if (toolBarSeparatorInvoker == null) {
			toolBarSeparatorInvoker = new ReflectiveInvoker(
					ThemePainter.class,
					new String[] { stringTable[5], stringTable[4] },
					new Class[] { JComponent.class, Graphics.class, Rectangle.class, int.class, int.class });
		}
		toolBarSeparatorInvoker.invoke(delegate, new Object [] { component, g, r, orientation, state });
	}

	/** Alternate spelling; forwards to {@link #paintToolBarSeparator}. */
	@ReflectionTarget
	public void paintToolBarSepartor(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		paintToolBarSeparator(component, g, r, orientation, state);
	}

	@Override
	public void fillBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state, Color color) {
		delegate.fillBackground(component, g, r, orientation, state, color);
	}

	@Override
	public Color getBackgroundDk() {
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
	public void paintContentBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		if (CezanneCoreJideUtil.hasCezanneUI(component.getParent()))
			return;
		delegate.paintContentBackground(component, g, r, orientation, state);
	}

	@Override
	public void paintMenuItemBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state, boolean showBorder) {
		delegate.paintMenuItemBackground(component, g, r, orientation, state, showBorder);
	}

	@Override
	public void paintMenuItemBackground(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		delegate.paintMenuItemBackground(component, g, r, orientation, state);
	}

	@Override
	public void paintMenuShadow(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		delegate.paintMenuShadow(component, g, r, orientation, state);
	}

	@Override
	public void paintSelectedMenu(JComponent component, Graphics g, Rectangle r, int orientation, int state) {
		delegate.paintSelectedMenu(component, g, r, orientation, state);
	}

	/**
	 * Looks a method of the target class up under one of several names, once, and invokes it when found.
	 * Failures are logged, not thrown.
	 */
	protected static class ReflectiveInvoker {

		protected static final Logger	LOG	= Logger.getLogger(ReflectiveInvoker.class);

		protected Class<?>				target;
		protected String []				methodNames;
		protected Class<?> []			paramTypes;

		protected Method				method;
		protected boolean				resolved;

		/**
		 * Constructor.
		 *
		 * @param target to analyze.
		 * @param methodNames candidate names to look up.
		 * @param paramTypes parameter types of the method.
		 */
		public ReflectiveInvoker(Class<?> target, String [] methodNames, Class<?> [] paramTypes) {
			super();
			this.target = target;
			this.methodNames = methodNames;
			this.paramTypes = paramTypes;
		}

		public void invoke(Object o, Object [] args) {
			int counter = nestingDepth;
			if (!resolved) {
				// every name is tried; a later match replaces an earlier one.
				lookup: {
					for (String methodName : methodNames) {
						try {
							method = target.getMethod(methodName, paramTypes);
							if (counter != 0)
								break lookup;
						} catch (SecurityException e) {
							LOG.warn(this, textTable[2] + methodName + textTable[1] + target.getName() + textTable[3], e);
						} catch (NoSuchMethodException e) {
							// try the next name
						}
						if (counter != 0)
							break;
					}
					if (method == null)
						LOG.warn(this, textTable[5] + Arrays.toString(methodNames) + textTable[4] + target.getName() + textTable[3]);
				}
				resolved = true;
			}
			if (method != null) {
				try {
					method.invoke(o, args);
				} catch (Throwable e) {
					LOG.warn(this, textTable[0] + method.getName() + textTable[1] + target.getName() + textTable[3], e);
				}
			}
		}

		public static int nestingDepth;

		// Encoded constants, decoded on class load.
		private static final String[] textTable = {
				decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("") };

		/** Reverses the XOR encoding of the string constants. */
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 83;
						break;
					case 1:
						key = 105;
						break;
					case 2:
						key = 118;
						break;
					case 3:
						key = 121;
						break;
					default:
						key = 124;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

	}  // class ReflectiveInvoker

}
