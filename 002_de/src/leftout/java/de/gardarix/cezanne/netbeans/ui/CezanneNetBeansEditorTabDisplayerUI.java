package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.netbeans.swing.tabcontrol.TabData;
import org.netbeans.swing.tabcontrol.TabDataModel;
import org.netbeans.swing.tabcontrol.TabDisplayer;
import org.netbeans.swing.tabcontrol.plaf.BasicScrollingTabDisplayerUI;
import org.netbeans.swing.tabcontrol.plaf.DefaultTabLayoutModel;
import org.netbeans.swing.tabcontrol.plaf.ScrollingTabLayoutModel;
import org.netbeans.swing.tabcontrol.plaf.TabCellRenderer;
import org.netbeans.swing.tabcontrol.plaf.TabControlButton;
import org.netbeans.swing.tabcontrol.plaf.TabLayoutModel;
import org.openide.windows.TopComponent;

/** UI implementation for editor tabs */
@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansEditorTabDisplayerUI extends BasicScrollingTabDisplayerUI implements ControlButtonStateProvider, PropertyChangeListener {

	protected static final boolean debugMode = Boolean.getBoolean(decode("", new int[] { 99, 15, 112, 36, 63 }));
	
	/**
	 * Background painter for the tab area.
	 */
	protected TabAreaAttachment backgroundPainter = new TabAreaAttachment(displayer);
	
	/** TabLayout having a little capability of considering icons. */
	protected IconAwareTabLayoutModel tabLayout;
	
	/**
	 * an optionally clip shape for the background part of the tab area.
	 */
	protected Shape clipShape;

	/**
	 * Reference to the panel holding the control buttons most right in
	 * the tab area.
	 */
	protected CezanneControlBox controlButtons;

	/**
	 * Control button index determines the state of the control buttons.
	 */
	protected int controlButtonIndex;

	/** XOR-decodes a string constant with the given key. */
	private static String decode(String encoded, int[] key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	/**
	 * Standard constructor being called by reflection from NetBeans TabControl
	 * library.
	 */
	@ReflectionTarget
	public CezanneNetBeansEditorTabDisplayerUI(JComponent comp) {
		super((TabDisplayer) comp);
	}

	/** Gets this UI's layout model */
	public IconAwareTabLayoutModel getTabLayout() {
		return tabLayout;
	}

	/** Gets this UI's displayer */
	public TabDisplayer getTabDisplayer() {
		return displayer;
	}

	/** Overridden to return an instance of a custom layout manager */
	@Override
	protected LayoutManager createLayout() {
		return new ButtonsLayoutManager();
	}

	protected TabCellRenderer createDefaultRenderer() {
		return new CezanneTabCellRenderer(this);
	}

	/**
	 * Accesses the renderer for the given tab; currently all tabs share the
	 * default renderer.
	 *
	 * @param tab to render
	 * @return TabCellRenderer
	 */
	public CezanneTabCellRenderer getRendererAt(int tab) {
		return getCezanneRenderer();
	}

	/**
	 * Honest renderer implementation.
	 *
	 * @return cezanne renderer.
	 */
	protected CezanneTabCellRenderer getCezanneRenderer() {
		return (CezanneTabCellRenderer) defaultRenderer;
	}

	public void makeTabVisible(int tab) {
		try {
			super.makeTabVisible(tab);
		} catch (Exception ignoreException) {
		}
	}

	/** Height from the renderer's font, the renderer's insets and the background insets. */
	public Dimension getPreferredSize(JComponent jComponent) {
		final boolean flag = CezanneControlBox.debugFlag;
		Dimension result = new Dimension(displayer.getWidth(), 0);

		// XXX better use getRenderComponent here to early bind painter
		final CezanneTabCellRenderer r = getCezanneRenderer();
		FontMetrics fm = r.getFontMetrics(r.getFont());
		result.height = fm.getHeight();

		final Insets rendererInsets = r.getInsets();
		result.height += rendererInsets.top + rendererInsets.bottom;

		final Insets inlets = backgroundPainter.getContext().getInsets(null);
		result.height += inlets.top + inlets.bottom;
		// flips the shared control box flag when the renderer's toggle is set
		if (CezanneTabCellRenderer.debugToggle) {
			CezanneControlBox.debugFlag = !flag;
		}
		return result;
	}

	/**
	 * @return the text font.
	 */
	protected Font getTxtFont() {
		final CezanneTabCellRenderer r = getCezanneRenderer();
		return (r != null) ? r.getFont() : super.getTxtFont();
	}

	/**
	 * The Netbeans implementation doesn't know anything about different tab
	 * layout models. This is a public reference to it.
	 * @return layout model.
	 */
	public TabLayoutModel getTabLayoutModel() {
		return layoutModel;
	}

	/** Overriden to register an own TabLayout model */
	protected void install() {
		tabLayout = new IconAwareTabLayoutModel(displayer.getModel(), displayer);
		layoutModel = new ScrollingTabLayoutModel(tabLayout, selectionModel,	displayer.getModel());
		super.install();
		displayer.addPropertyChangeListener(this);
		refreshClientProperties();
	}

	/**
	 * Overridden to unregister this property listener.
	 * @see #install()
	 */
	protected void uninstall() {
		displayer.removePropertyChangeListener(this);
		super.uninstall();

	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (CezanneUtil.isClientPropertiesTagChange(evt)) {
			refreshClientProperties();
		}
	}

	protected void refreshClientProperties() {
		// a-p - tag
		final String tag = CezanneUtil.getClientPropertiesTag(displayer);

		// update renderer
		getCezanneRenderer().setStyleName(tag);

		// update default box
		getControlButtonsPanel().setStyleName(tag);
	}

	// ///////////////////////////
	// Painting //
	// ///////////////////////////

	/**
	 * Suppresses the background painting, the tab mechanism offers.
	 * @param g2d the graphics context
	 */
	public void paintBackground(Graphics g2d) {
		if (displayer.isShowing() == false || getFirstVisibleTab() == -1) {
			// fallback that paints a basic background if there are no tabs at
			// all
			this.paintBackgroundLayer(g2d);
		} else {
			/*
			 * store clipshape for painting tab background, but don't draw
			 * anything.
			 */
			clipShape = g2d.getClip();
			g2d.clipRect(0, 0, 0, 0);
		}
	}

	/**
	 * Calls the actual painter, restoring the clip, which the TabsModel
	 * manages.
	 * @param g the graphics context
	 */
	protected void paintAfterTabs(Graphics g) {
		g.setClip(clipShape);
		clipShape = null;
		/*
		 * always paint the background, because even if it is hidden (when there
		 * are enough tabs to be drawn) there may be performed some initial fill
		 * to remove standard background.
		 */
		this.paintBackgroundLayer(g);
		/*
		 * and paint tabs now to ensure correct z-ordering.
		 */
		this.paintTabs(g);
	}

	/**
	 * Draws the background area for this tab set.
	 * 
	 * @param g2d to draw the content.
	 */
	protected void paintBackgroundLayer(Graphics g2d) {
		backgroundPainter.update(g2d, backgroundPainter.getJComponent());
	}

	/**
	 * Paints the visible tabs, the selected tab last.
	 */
	protected void paintTabs(Graphics g2d) {
		final boolean flag = CezanneControlBox.debugFlag;
		// before returning, we paint the selected tab above all other tabs
		int selectedTab = getTabDisplayer().getSelectionModel().getSelectedIndex();
		// find the first tab in the current view
		int startIndex = getFirstVisibleTab();
		if (startIndex == -1 || !displayer.isShowing()) { // haven't been layed
			// out yet or not shown
			return;
		}
		int lastIndex = getLastVisibleTab();
		int modelSize = displayer.getModel().size();
		lastIndex = Math.min(lastIndex, modelSize - 1);
		for (int i = lastIndex; i >= startIndex; i--) {
			// with the flag set only the selected tab is painted
			if (flag) {
				if (i != selectedTab) {
					paintTab(g2d, selectedTab);
				}
				return;
			}
			// the selected tab is painted at the very last please
			if (i != selectedTab) {
				paintTab(g2d, i);
			}
		}
		if (selectedTab != -1) {
			paintTab(g2d, selectedTab);
		}
	}

	/**
	 * Paints the rectangle for a single tab. We use the renderers returned by
	 * getRendererAt to paint the tab components.
	 * 
	 * @param g2d for painting
	 * @param tab index of the tab to paint
	 */
	protected void paintTab(Graphics g2d, int tab) {
		if (tab == -1) {
			return;
		}
		Rectangle tabRect = new Rectangle();
		getTabRect(tab, tabRect);
		// Don't draw tabs outside the visible area
		if (!g2d.hitClip(tabRect.x, tabRect.y, tabRect.width + 1, tabRect.height + 1)) {
			return;
		}
		// Skip tabs flagged with state bit 0x40
		int state = tabState.getState(tab);
		if ((state & 0x40) != 0) {
			return;
		}
		// Set up the component to be the label
		CezanneTabCellRenderer tcr = getRendererAt(tab);
		// This separates the tabs slightly
		tabRect.width -= tcr.getWidthAdjustment();
		TabData data = displayer.getModel().getTab(tab);
		// do not draw close button on non-closable top components
		boolean isCloseAllowed = true;
		if (data.getComponent() instanceof TopComponent) {
			isCloseAllowed = displayer.getContainerWinsysInfo().isTopComponentClosingEnabled((TopComponent) data.getComponent());
		}
		tcr.setShowCloseButton(displayer.isShowCloseButton() && isCloseAllowed);
		JComponent renderComp = tcr.getRendererComponent(data, tabRect, state);
		if (debugMode) {
			SwingUtilities.paintComponent(g2d, renderComp, displayer, tabRect);
			if (!CezanneControlBox.debugFlag) {
				return;
			}
		}
		try {
			g2d.translate(tabRect.x, tabRect.y);
			// This ensures that the renderer's height is correct, so we don't
			// spill over the bounds of the tabs
			renderComp.setBounds(tabRect);
			renderComp.paint(g2d);
		} finally {
			g2d.translate(-tabRect.x, -tabRect.y);
		}
	}

	/**
	 * The areas of adjacent tabs abut; expand a tabRect to encompass the area
	 * for repainting the tab.
	 * @param tabIndex index of the tab being painted
	 * @param r tab location/size
	 * @return area to clobber
	 */
	@Override
	protected Rectangle getTabRectForRepaint(int tabIndex, Rectangle r) {
		// enlarge the rect by rendererIsOverlapping at the right (== left of
		// next tab),
		// but do not adjust using setBounds (no need for it)
		Rectangle repaintRect = super.getTabRectForRepaint(tabIndex, r);
		int rendererAdjustment = getCezanneRenderer().getWidthAdjustment();
		// Negative adjust means overlap between tabs, so we need to enlarge the
		// rect
		// to avoid artifacts when tabs are moved
		if (rendererAdjustment < 0) {
			repaintRect.width += -rendererAdjustment;
		}
		return repaintRect;
	}

	/**
	 * Returns the control buttons panel as CezanneControlBox.
	 * 
	 * @see #controlButtons
	 * @see CezanneControlBox
	 */
	protected CezanneControlBox getControlButtonsPanel() {
		return (CezanneControlBox) getControlButtons();
	}

	/**
	 * <code>getControlButtons()</code> is overridden to return an instance
	 * of <code>CezanneControlBox</code>.
	 * @return controlButtons
	 */
	protected Component getControlButtons() {
		if (controlButtons == null) {
			// wraps standard implementation, but overrides some methods, to
			// provide a more detailed graphical visualization of the command
			controlButtons = new CezanneControlBox(this, super.getControlButtons());
		}
		return controlButtons;
	}

	/**
	 * Determines the location of the control buttons, currently they are always
	 * drawn in the right top corner.
	 * 
	 * @param owner container the buttons are placed in
	 * @return bounds of the control buttons
	 */
	public Rectangle getControlButtonsRectangle(final Container owner) {
		final Dimension size = getControlButtonsPanel().getPreferredSize();
		return new Rectangle(owner.getWidth() - size.width, 0, size.width, size.height);
	}

	/**
	 * We need spare space for the control buttons.
	 * @return insets of the tab area
	 */
	public Insets getTabAreaInsets() {
		final Insets inlets = getTabDisplayer().getInsets();
		final CezanneControlBox controls = getControlButtonsPanel();
		inlets.right += controls.getPreferredSize().width - controls.getSpacing();
		return inlets;
	}

	/** Remembers the button command for the container buttons; returns no icon */
	public Icon getButtonIcon(int cmd, int rclick) {
		controlButtonIndex = cmd;
		return null;

	}

	@Override
	public int getControlButtonState(TabControlButton btn) {
		// this method is invoked, before the renderer is painted
		btn.getIcon(); // early bind the renderer, it knows the state
		return controlButtonIndex;
	}

	public TabCellRenderer getTabCellRenderer(int tabIndex) {
		return getRendererAt(tabIndex);
	}

	// /////////////////////////////////////////////////////
	// Inner member classes
	// /////////////////////////////////////////////////////
	/**
	 * Default layout manager for tab control buttons.
	 */
	protected static class ButtonsLayoutManager implements LayoutManager {
		public void addLayoutComponent(String name, Component comp) {
			// do nothing
		}

		public void removeLayoutComponent(Component comp) {
			// do nothing
		}

		public Dimension minimumLayoutSize(Container parent) {
			return null;
		}

		/**
		 * L&F uses the preferred size of the container as restraint for the
		 * minimum content size.
		 * 
		 * Specials: In CezanneControlBox regions take the whole available area,
		 * so to ensure, the buttons will not be drawn occasionally resized
		 * their preferred size here will be the minimum size of the container
		 * 
		 * @return minimum size
		 */
		public Dimension preferredLayoutSize(Container parent) {
			return parent.getMinimumSize();
		}

		/**
		 * Lays out the CezanneControlBox children at the right edge of the
		 * target.
		 * 
		 * @param target container to lay out
		 */
		public void layoutContainer(Container target) {
			final boolean flag = CezanneControlBox.debugFlag;
			final Component[] comps = target.getComponents();

			for (final Component c : comps) {
				// do nothing for others, than for CezanneControlBox.
				if (c instanceof CezanneControlBox) {
					final CezanneControlBox box = (CezanneControlBox) c;
					final Dimension prefSize = box.getPreferredSize();
					final Rectangle bounds = new Rectangle(prefSize);
					bounds.x = target.getWidth() - bounds.width;
					bounds.height = target.getHeight();
					box.setBounds(CezanneUtil.alignBounds(bounds, prefSize, box.getDirection()));
				}
				if (flag) {
					break;
				}
			}
		}
	}

	/**
	 * Enhances the default <code>TabLayoutModel</code> by considering icon tabs.
	 */
	public static class IconAwareTabLayoutModel implements TabLayoutModel {
		/**
		 * Holds reference to the needed <code>TabDataModel</code> for
		 * obtaining tabs, but never works on it.
		 */
		protected TabDataModel tabDataModel;

		/**
		 * Component, replacing the tab (e.g. a <code>TabDisplayer</code>).
		 * Needed for obtaining the font to determine the text height.
		 */
		protected JComponent displayer;

		/** {@link DefaultTabLayoutModel} to federate for a little portions. */
		protected TabLayoutModel defaultLayout;

		/**
		 * An amount in pixels, displayed between the tag icon and the
		 * tag-label's begin.
		 */
		protected int iconSpace;

		/**
		 * The text's height, once calculated, it will be cached, because font
		 * and dimensions are quite constant.
		 */
		protected int textHeight;

		/** Collector for padding contributions from all tabs. */
		protected Dimension padding;

		public IconAwareTabLayoutModel(TabDataModel tabDataModel, JComponent displayer) {
			this.tabDataModel = tabDataModel;
			this.displayer = displayer;
			this.textHeight = -1;
			this.padding = new Dimension();
			this.defaultLayout = new DefaultTabLayoutModel(tabDataModel, displayer);
		}

		public int dropIndexOfPoint(int x, int y) {
			return defaultLayout.dropIndexOfPoint(x, y);
		}

		/**
		 * The height of a tab is the maximum of the vertical dimension needed
		 * for a tab icon and the tag-label's text.
		 */
		public int getH(int i) {
			final int textHeight = this.getTextHeight(i);
			final Icon icon = tabDataModel.getTab(i).getIcon();
			return Math.max(textHeight, (icon == null ? 0 : icon.getIconHeight())) + padding.height;
		}

		/**
		 * Calculates and returns the text height for a certain tabs. The text's
		 * height is calculated once, because all tabs use the same font and
		 * the height depends on the font only.
		 * 
		 * @param i index of the tab. Ignored.
		 * @return height of displayed text.
		 */
		protected int getTextHeight(final int i) {
			if (textHeight == -1) {
				final Font ourFont = displayer.getFont();
				final FontMetrics rm = displayer.getFontMetrics(ourFont);
				textHeight = rm.getHeight();
			}
			return textHeight;
		}

		/**
		 * The width of a tab is the default width, plus the icon space for
		 * tabs with an icon, plus a fixed inset.
		 */
		public int getW(int i) {
			int res = defaultLayout.getW(i);
			Icon icon = tabDataModel.getTab(i).getIcon();
			if ((icon != null) && (icon.getIconWidth() > 0)) {
				// Replaces the DefaultTabLayoutModel's text start offset by one,
				// who also takes the icon's width into account
				res += iconSpace;
			}
			// first enlarge, and then pad
			res += 3 * 2; // inlets left and right
			return res;
		}

		/** Just federating to default layout */
		public int getX(int i) {
			return defaultLayout.getX(i);
		}

		/** Just federating to default layout */
		public int getY(int i) {
			return defaultLayout.getY(i);
		}

		/** Just federating to default layout */
		public int indexOfPoint(int x, int y) {
			return defaultLayout.indexOfPoint(x, y);
		}

		/** Remembers the size and passes it to the default layout. */
		public void setPadding(Dimension padding) {
			this.padding.setSize(padding);
			defaultLayout.setPadding(padding);
		}

		/**
		 * Sets the amount to displace the tag text, relative to the next icon.
		 * @param iconSpace
		 */
		public void setIconSpace(final int iconSpace) {
			this.iconSpace = iconSpace;
		}
	}
}
