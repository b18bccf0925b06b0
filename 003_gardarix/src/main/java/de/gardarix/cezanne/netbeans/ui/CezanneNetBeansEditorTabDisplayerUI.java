/*
 * Renders NetBeans editor tabs in a single row: CezanneTabLayoutModel places each tab after the
 * summed widths of the ones before it, and ScrollingTabLayoutModel wraps that with scroll offset
 * handling. Painting is split in two. paintBackground either paints the background at once or
 * saves the clip and empties it, and paintAfterTabs restores it, paints the background, then draws
 * the tabs from right to left with the selected tab last. Hit testing mirrors that order by
 * checking the selected tab first. A control button box sits just after the last visible tab, and
 * a style tag read from client properties is pushed to both the shared renderer and that box.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

import org.netbeans.swing.tabcontrol.TabData;
import org.netbeans.swing.tabcontrol.TabDataModel;
import org.netbeans.swing.tabcontrol.TabDisplayer;
import org.netbeans.swing.tabcontrol.plaf.BasicScrollingTabDisplayerUI;
import org.netbeans.swing.tabcontrol.plaf.BasicTabDisplayerUI;
import org.netbeans.swing.tabcontrol.plaf.ScrollingTabLayoutModel;
import org.netbeans.swing.tabcontrol.plaf.TabCellRenderer;
import org.netbeans.swing.tabcontrol.plaf.TabLayoutModel;
import org.openide.awt.HtmlRenderer;
import org.openide.windows.TopComponent;

@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansEditorTabDisplayerUI extends BasicScrollingTabDisplayerUI implements PropertyChangeListener {

    /**
     * Name of the displayer property whose change clears the cached layout data in propertyChange.
     */
    private static final String clientPropertyName = decode("", new int[]{8, 79, 25, 24, 100});
    /**
     * Read once, when the class loads, from a system property: true makes paintTab use
     * SwingUtilities.paintComponent, and false makes it translate the Graphics and call paint
     * directly.
     */
    protected static final boolean paintComponentDirectly = Boolean.getBoolean(decode("", new int[]{8, 79, 25, 24, 100}));
    /**
     * Cezanne UI wrapper around the displayer; it supplies the context insets used for sizing and
     * paints the tab area background.
     */
    protected CezanneTabDisplayerUI displayerRegion;
    protected CezanneTabLayoutModel tabLayout;
    /**
     * Reused buffer for tabForCoordinate, which runs on every mouse move, so that no rectangle is
     * allocated per call.
     */
    protected Rectangle tabsVisibleArea = new Rectangle();
    protected CezanneTabControlBox controlButtons;
    /**
     * Set by paintBackground when tabs are visible and consumed, then reset to null, by
     * paintAfterTabs.
     */
    protected Shape savedClip;
    /**
     * Last scroll offset seen while painting; a change triggers revalidate so the control box is
     * laid out again.
     */
    protected int lastOffset;

    /** Decodes a string by XOR-ing each character with the repeating key. */
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /** Creates a new instance */
    @ReflectionTarget
    public CezanneNetBeansEditorTabDisplayerUI(JComponent displayer) {
        // Any component passed here must be a TabDisplayer, or the cast throws ClassCastException.
        super((TabDisplayer) displayer);
        // Uses the displayer field that the super constructor has just set.
        displayerRegion = new CezanneTabDisplayerUI(this.displayer);
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneNetBeansEditorTabDisplayerUI(c);
    }

    /** Get the value of displayer */
    public TabDisplayer getDisplayer() {
        return displayer;
    }

    /**
     * Create the layout manager that positions the control buttons of the
     * displayer.
     * @return Component layout
     */
    @Override
    protected LayoutManager createLayout() {
        return new ControlButtonsLayout(this);
    }

    /** Create defalt cell renderer that knows how to paint tab cells */
    @Override
    protected TabCellRenderer createDefaultRenderer() {
        return CezanneTabCellRenderer.create(this);
    }

    /**
     * Returns the one shared default renderer with its close-button flag set for this index, so
     * callers must use it before asking for another tab. The displayer setting can be vetoed by
     * the window system refusing to close the TopComponent, or by the component's client property.
     * An index outside the model keeps the displayer setting.
     */
    public CezanneTabCellRenderer getRendererForTab(int index) {
        CezanneTabCellRenderer rend = getDefaultRenderer();
        TabDataModel model = getDisplayer().getModel();
        boolean showCloseButton = displayer.isShowCloseButton();
        if (showCloseButton && index >= 0 && index < model.size()) {
            final TabData tab = model.getTab(index);
            if (tab.getComponent() instanceof TopComponent) {
                final TopComponent tc = (TopComponent) tab.getComponent();
                if (!displayer.getContainerWinsysInfo().isTopComponentClosingEnabled(tc)) {
                    showCloseButton = false;
                }
            }
        }
        if (showCloseButton && index >= 0 && index < model.size()) {
            final Component component = model.getTab(index).getComponent();
            if (component instanceof JComponent) {
                JComponent jComp = (JComponent) component;
                Object clientProperty = jComp.getClientProperty(CezanneClientPropertyKeys.SHOW_CLOSE_BUTTON);
                // Only an explicit Boolean.FALSE hides the button; null or TRUE leave it as it is.
                if (Boolean.FALSE.equals(clientProperty)) {
                    showCloseButton = false;
                }
            }
        }

        rend.setShowCloseButton(showCloseButton);

        return rend;
    }

    /** Retrieve the tab cell renderer used by this component ui */
    protected CezanneTabCellRenderer getDefaultRenderer() {
        return (CezanneTabCellRenderer) defaultRenderer;
    }

    /** Ensure the tab is visible */
    @Override
    public void makeTabVisible(int index) {
        try {
            super.makeTabVisible(index);
        } catch (Exception e) {
        }
        // An exception from the scrolling adjustment is discarded, and the displayer is repainted
        // in either case.
        displayer.repaint();
    }

    /** Get the preferred size */
    public Dimension getPreferredSize(JComponent c) {
        // With no tabs, height is the renderer font height plus the renderer's vertical insets,
        // and width is the current displayer width. Otherwise width is fixed at 100 and height is
        // the tallest tab. Both add the context insets, so font height 16, renderer insets 3+3 and
        // context insets 2+2 give 26.
        Dimension result;
        final int count = getDisplayer().getModel().size();
        if (count == 0) {
            result = new Dimension(displayer.getWidth(), 0);
            final CezanneTabCellRenderer rend = getDefaultRenderer();
            final FontMetrics fm = rend.getFontMetrics(rend.getFont());
            result.height = fm.getHeight();
            final Insets rins = rend.getInsets();
            result.height += rins.top + rins.bottom;
        } else {
            int maxHeight = 0;
            for (int i = 0; i < count; i++) {
                maxHeight = Math.max(maxHeight, layoutModel.getH(i));
            }
            result = new Dimension(100, maxHeight);
        }
        final Insets ins = displayerRegion.getContext().getInsets(null);
        result.height += ins.top + ins.bottom;
        return result;
    }

    /** Get the minimum size */
    public Dimension getMinimumSize(JComponent c) {
        // Minimum equals preferred, so the displayer is never given less than one row of tab
        // height.
        return getPreferredSize(c);
    }

    @Override
    protected Font getTxtFont() {
        // Falls back to the base font while no default renderer exists yet.
        final CezanneTabCellRenderer rend = getDefaultRenderer();
        if (rend != null) {
            return rend.getFont();
        }
        return super.getTxtFont();
    }

    /**
     * Get the layout model used by this tab displayer ui.  If the specified
     * model is of a wrong kind, an exception will be thrown
     */
    public ScrollingTabLayoutModel getLayoutModel() {
        return (ScrollingTabLayoutModel) layoutModel;
    }

    @Override
    protected void install() {
        // ScrollingTabLayoutModel combines tabLayout's unscrolled positions with the selection and
        // data models; both are assigned before super.install runs.
        tabLayout = new CezanneTabLayoutModel(this);
        layoutModel = new ScrollingTabLayoutModel(tabLayout, selectionModel, displayer.getModel());
        super.install();
        displayer.addPropertyChangeListener(this);
        // Applies the initial style tag; later changes arrive through propertyChange.
        updateClientProperties();
    }

    @Override
    protected void uninstall() {
        displayer.removePropertyChangeListener(this);
        super.uninstall();
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Passes a null context when no displayer region exists.
        if (CezanneUtil.isClientPropertiesChange(pce, displayerRegion == null ? null : displayerRegion.getContext())) {
            updateClientProperties();
        }
        if (CezanneStrings.equals(clientPropertyName, pce.getPropertyName())) {
            clearLayoutCache();
        }
    }

    public void clearLayoutCache() {
        // Discards cached measurements so the next layout remeasures widths, for instance after
        // selection changes the font.
        getLayoutModel().clearCachedData();
    }

    protected void updateClientProperties() {
        // The same tag goes to the renderer and to the control box so that both are styled alike.
        String tag = CezanneUtil.getClientPropertiesTag(displayer);
        getDefaultRenderer().applyStyleName(tag);
        getControlButtonsPanel().setStyleClass(tag);
    }

    @Override
    public void paintBackground(Graphics g) {
        // A changed scroll offset means tab positions moved, so revalidate lets
        // ControlButtonsLayout move the box.
        final int nowOffset = getLayoutModel().getOffset();
        if (nowOffset != lastOffset) {
            lastOffset = nowOffset;
            getDisplayer().revalidate();
        }
        // If the displayer is hidden or no tab is visible, the background is painted now;
        // paintTabsOverlay returns early in the same cases.
        if (!displayer.isShowing() || (getFirstVisibleTab() == -1)) {
            paintTabAreaBackground(g);
        } else {
            // Otherwise the clip is saved and emptied, so anything drawn before paintAfterTabs
            // restores it has no effect; paintAfterTabs then paints the background and tabs in its
            // own order.
            savedClip = g.getClip();
            g.clipRect(0, 0, 0, 0);
        }
    }

    protected void paintAfterTabs(Graphics g) {
        // When paintBackground took the first branch, savedClip is null and setClip(null) removes
        // the clip.
        g.setClip(savedClip);
        savedClip = null;
        paintTabAreaBackground(g);
        paintTabsOverlay(g);
    }

    protected void paintTabAreaBackground(Graphics g) {
        displayerRegion.update(g, displayerRegion.getJComponent());
    }

    protected void paintTabsOverlay(Graphics g) {
        final int selectedIndex = getDisplayer().getSelectionModel().getSelectedIndex();
        final int firstIx = getFirstVisibleTab();
        if (firstIx == -1) {
            return;
        }
        if (!displayer.isShowing()) {
            return;
        }
        // The last index is clamped to the model size, so a stale visible range cannot point past
        // the end.
        int lastIx = Math.min(getLastVisibleTab(), displayer.getModel().size() - 1);

        Shape clip = g.getClip();

        //Remove control buttons bounds with small gap from clip
        Rectangle cbRect = controlButtons.getBounds();
        int gap = controlButtons.getBoxUI().getOverlap();
        cbRect.x += gap;
        cbRect.width -= gap;
        Area area = new Area(clip);
        area.subtract(new Area(cbRect));

        try {
            // Going from right to left draws each tab after, and so over, its right neighbour; the
            // selected tab is skipped here and drawn last so it lies on top.
            for (int i = lastIx; i >= firstIx; --i) {
                if (i != selectedIndex) {
                    paintTab(g, i, area); //Paint right tabs over left
                }
            }
            if (selectedIndex != -1) {
                paintTab(g, selectedIndex, area);
            }
        } finally {
            // Restores the caller's clip, since paintTab replaces it for every tab.
            g.setClip(clip);
        }
    }

    /** 
     * Get the bounding rectangle of the tab at the given index, 
     * reduced by the trailing width of the tab's renderer. 
     */
    @Override
    public Rectangle getTabRect(int tabIndex, Rectangle rect) {
        // Shortens the base rectangle by the renderer's trailing width (base width 120 with
        // trailing 10 gives 110). getW counts that trailing part, so it belongs to the tab's slot
        // but not to its painted or clickable area. Painting, hit testing and control box
        // placement all use this rectangle.
        rect = super.getTabRect(tabIndex, rect);
        rect.width -= getRendererForTab(tabIndex).getTrailingWidth();
        return rect;
    }

    /** 
     * Paint one tab. 
     * @param g	A graphics object. 
     * @param tabIndex Index of the tab to paint. 
     * @param clip Clip to use as a base (may be null). 
     */
    protected void paintTab(Graphics g, int tabIndex, Shape clip) {
        // Gives up early for no index, for a tab outside the clip and for a renderer that declines
        // to paint.
        if (tabIndex == -1) {
            return;
        }

        Rectangle rect = new Rectangle();
        getTabRect(tabIndex, rect);
        // Width and height are widened by 1 so that a tab whose edge only touches the clip still
        // counts as intersecting.
        if ((clip != null) && (!clip.intersects(rect.x, rect.y, rect.width + 1, rect.height + 1))) {
            return;
        }

        JComponent c = getTabRenderer(tabIndex, rect, true);
        if (c == null) {
            return;
        }
        // The renderer's context prepares the Graphics before painting and is reset with null in
        // finally, even if painting throws.
        CezanneContext ctx = CezanneUtil.getContext(c);
        if (ctx != null) {
            ctx.prepareGraphics(g);
        }
        try {
            if (clip != null) {
                // Painting is limited to the part of the tab rectangle that also lies inside the
                // given clip.
                Area area = new Area(clip);
                area.intersect(new Area(rect));
                g.setClip(area);
            } else {
                g.setClip(rect.x, rect.y, rect.width, rect.height);
            }

            if (paintComponentDirectly) {
                SwingUtilities.paintComponent(g, c, displayer, rect);
            } else {
                try {
                    // Translating puts the renderer's origin at the tab corner; the finally block
                    // undoes it so later tabs are not offset.
                    g.translate(rect.x, rect.y);
                    c.paint(g);
                } finally {
                    g.translate(-rect.x, -rect.y);
                }
            }
        } finally {
            if (ctx != null) {
                ctx.prepareGraphics(null);
            }
        }
    }

    /** Get the renderer for the tab */
    protected CezanneTabCellRenderer getTabRenderer(int tab, Rectangle rectangle, boolean notClip) {
        // When notClip is true and state bit 0x40 is set, null is returned and paintTab skips the
        // tab. Otherwise the renderer is configured for the tab, and the component it returns is
        // used if it is a CezanneTabCellRenderer; if not, the configured renderer itself is
        // returned.
        CezanneTabCellRenderer result;
        int state = tabState.getState(tab);
        if (notClip && (state & 0x40) != 0) {
            return null;
        }
        result = getRendererForTab(tab);
        JComponent jc = result.getRendererComponent(displayer.getModel().getTab(tab), rectangle, state);
        if (jc instanceof CezanneTabCellRenderer) {
            return (CezanneTabCellRenderer) jc;
        }
        return result;
    }

    /** 
     * Get which tab index is at a particular coordinate.  This method
     * returns -1 if outside the tab area even if the X or Y coordinates
     * are within the bounds of some tab's rectangle. 
     */
    public int tabForCoordinate(Point p) {
        if (displayer.getModel().size() == 0) {
            return -1;
        }

        //On a mouse move, this will be called alot - check first if the point is even within
        //the bounds of the tab header
        getTabsVisibleArea(tabsVisibleArea);
        // Widens the visible area by the overlap so that the strip of a tab lying under the
        // control box still hits.
        tabsVisibleArea.width += controlButtons.getBoxUI().getOverlap();
        if (!tabsVisibleArea.contains(p)) {
            return -1;
        }

        final int firstIx = getFirstVisibleTab();
        final int lastIx = Math.min(getLastVisibleTab(), displayer.getModel().size() - 1);
        final Rectangle r = new Rectangle();
        final int selected = getDisplayer().getSelectionModel().getSelectedIndex();
        // The selected tab is tested first because it is painted on top of its neighbours.
        if (selected != -1 && isPointInTab(p, selected, r)) {
            return selected;
        }

        // The remaining visible tabs are tested from left to right, and the first match wins.
        for (int i = firstIx; i <= lastIx; i++) {
            if (i == selected) {
                continue;
            }
            if (isPointInTab(p, i, r)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks the tab rectangle first, then asks the configured renderer component whether it
     * contains the point in tab-local coordinates, so a non-rectangular tab can reject corners.
     * Point (130,10) in a tab at x=100 becomes (30,10). buffr is overwritten.
     */
    protected boolean isPointInTab(Point targetp, int tab, Rectangle buffr) {
        getTabRect(tab, buffr);
        if (!buffr.contains(targetp)) {
            return false;
        }
        Point p = new Point(targetp.x - buffr.x, targetp.y - buffr.y);
        return getRendererForTab(tab).getRendererComponent(displayer.getModel().getTab(tab), buffr, tabState.getState(
                tab)).contains(p);
    }

    protected CezanneTabControlBox getControlButtonsPanel() {
        return (CezanneTabControlBox) getControlButtons();
    }

    @Override
    protected Component getControlButtons() {
        // Wraps the base container once and returns the same box afterwards.
        // updateClientProperties calls this during install, so the field, which painting and hit
        // testing read directly, is set from then on.
        if (controlButtons == null) {
            controlButtons = new CezanneTabControlBox((Container) super.getControlButtons());
        }
        return controlButtons;
    }

    /** @return The bounds of the control buttons rectangle */
    public Rectangle getControlButtonsRectangle(Container areaContainer) {
        // Right-aligned in the container at its preferred size.
        final Dimension d = getControlButtonsPanel().getPreferredSize();
        return new Rectangle(areaContainer.getWidth() - d.width, 0, d.width, d.height);
    }

    /**
     * Returns default insets of the tabs area, including possible space taken
     * by control buttons.
     */
    @Override
    public Insets getTabAreaInsets() {
        final Insets ins = getDisplayer().getInsets();
        final CezanneTabControlBox box = getControlButtonsPanel();
        // Reserves the box's preferred width on the right, so right inset 2 and box width 60 give
        // 62.
        ins.right += box.getPreferredSize().width;
        return ins;
    }

    @Override
    public Icon getButtonIcon(int buttonID, int buttonState) {
        // The icon depends only on the button id; buttonState is ignored.
        return new TabControlArrowButtonUI.ArrowIcon(buttonID);
    }

    @Override
    protected void modelChanged() {
        super.modelChanged();
        // Tab additions or removals change the preferred size and box position, hence revalidate.
        getDisplayer().revalidate();
    }

    @Override
    protected ChangeListener createSelectionListener() {
        return new SelectionChangeListener();
    }

    public TabCellRenderer getTabCellRenderer(int index) {
        return getRendererForTab(index);
    }

    /**
     * The selected tab may use a different font (getFontForSelection), which changes widths, so
     * the cache is cleared and the displayer revalidated after each selection change.
     */
    protected class SelectionChangeListener extends BasicTabDisplayerUI.BasicSelectionListener {

        protected SelectionChangeListener() {
            super();
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            super.stateChanged(e);
            clearLayoutCache();
            getDisplayer().revalidate();
        }
    }

    /**
     * Layout manager that places the control buttons next to the last
     * visible tab
     */
    protected static class ControlButtonsLayout implements LayoutManager {

        protected CezanneNetBeansEditorTabDisplayerUI owner;

        public ControlButtonsLayout(CezanneNetBeansEditorTabDisplayerUI tabDisplayer) {
            super();
            owner = tabDisplayer;
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public Dimension minimumLayoutSize(Container target) {
            return null;
        }

        @Override
        public Dimension preferredLayoutSize(Container target) {
            // Defers to the container's minimum size, which for the displayer the UI's
            // getMinimumSize reports.
            return target.getMinimumSize();
        }

        @Override
        public void layoutContainer(Container target) {
            // Only CezanneTabControlBox children are positioned; any other child is left where it
            // is.
            Component[] c = target.getComponents();
            for (int i = 0; i < c.length; i++) {
                if (c[i] instanceof CezanneTabControlBox) {
                    layoutControlButtons(target, (CezanneTabControlBox) c[i]);
                }
            }
        }

        protected void layoutControlButtons(Container target, CezanneTabControlBox buttons) {
            int w = target.getWidth();
            Insets ins = target.getInsets();
            // With no inner width, the box is given empty bounds.
            if (w - ins.left - ins.right <= 0) {
                buttons.setBounds(0, 0, 0, 0);
                return;
            }
            Rectangle bounds = new Rectangle();
            Dimension d = buttons.getMinimumSize();

            final int width = w - ins.left - ins.right;

            //Compute the left x position of the control
            Rectangle visibleRect = new Rectangle();
            // The box starts at the right edge of the last tab that fits the inner width, minus
            // the overlap.
            int lastTab = owner.getLayoutModel().getLastVisibleTab(width);
            Rectangle bnd = owner.getTabRect(lastTab, visibleRect);
            bounds.x = bnd.x + bnd.width;
            //Let the box overlap the end of the last tab
            bounds.x -= buttons.getBoxUI().getOverlap();

            //Keep the box within the tab area
            Dimension preferred = buttons.getMinimumSize();
            // Clamping keeps the box inside the insets: with w=400, no insets, preferred 60 and a
            // last tab ending at 380 with overlap 8, x goes 372, then min 340, then stays 340.
            int rightmost = w - ins.right - preferred.width;
            bounds.x = Math.min(bounds.x, rightmost);
            bounds.x = Math.max(bounds.x, ins.left);

            //Set the width so it touches the right edge of the tab area
            bounds.width = target.getWidth() - ins.right - bounds.x;

            bounds.y = ins.top;
            bounds.height = target.getHeight() - ins.top - ins.bottom;
            buttons.setBounds(CezanneUtil.alignBounds(bounds, d, buttons.getDirection()));
        }
    }

    /**
     * Unscrolled single-row layout: each tab's x is the left inset plus the widths of all tabs
     * before it, and every tab shares the top inset as y. It has no scroll state of its own.
     */
    public static class CezanneTabLayoutModel implements TabLayoutModel {

        /**
         * Key for decoding the exception message parts below.
         */
        private static final int[] MESSAGE_KEY = new int[]{104, 60, 59, 109, 60};
        /**
         * Pieces of the message built when measureTabTextWidth fails.
         */
        private static final String[] errorMessageParts = new String[]{
            decode("", MESSAGE_KEY),
            decode("", MESSAGE_KEY),
            decode("", MESSAGE_KEY),
            decode("", MESSAGE_KEY)
        };
        protected CezanneNetBeansEditorTabDisplayerUI owner;
        /**
         * -1 means not yet measured; once set, getTextHeight returns it whatever font it is
         * passed.
         */
        protected int cachedHeight;
        /** Scratch rectangle used to compute the drop index */
        protected Rectangle cachedBounds;
        /**
         * Reused buffer, filled with renderer insets in getW and getH and with displayer insets
         * elsewhere, so its content is only valid right after each fill.
         */
        protected Insets cachedInsets;

        public CezanneTabLayoutModel(CezanneNetBeansEditorTabDisplayerUI owner) {
            this.owner = owner;
            cachedHeight = -1;
            cachedInsets = new Insets(0, 0, 0, 0);
            cachedBounds = new Rectangle();
        }

        protected TabDataModel getTabDataModel() {
            return owner.getDisplayer().getModel();
        }

        protected boolean isSelectedTab(int tabIndex) {
            boolean result = false;
            try {
                result = owner.getDisplayer().getSelectionModel().getSelectedIndex() == tabIndex;
            } catch (NullPointerException e) {
                throw e;
            }
            return result;
        }

        @Override
        public int getW(int index) {
            int result = 0;
            final CezanneTabCellRenderer rend = owner.getRendererForTab(index);
            result = measureTabTextWidth(index, rend.getFontForSelection(isSelectedTab(index)));
            final Icon icon = getTabDataModel().getTab(index).getIcon();
            if (icon != null) {
                final int iWidth = icon.getIconWidth();
                if (iWidth > 0) {
                    result += rend.getIconTextGap() + iWidth;
                }
            }
            cachedInsets = rend.getInsets(cachedInsets);
            result += cachedInsets.left + cachedInsets.right;
            return result + rend.getLeadingWidth() + rend.getTrailingWidth();
        }

        protected int measureTabTextWidth(int tabIndex, Font font) {
            int result = 0;
            try {
                // Measures the HTML-capable tab text on the shared offscreen Graphics with
                // unlimited bounds, rounding the returned width to an int.
                result = (int) Math.round(HtmlRenderer.renderString(getTabDataModel().getTab(tabIndex).getText(), BasicScrollingTabDisplayerUI.getOffscreenGraphics(), 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, font, Color.BLACK, HtmlRenderer.STYLE_TRUNCATE, false));
            } catch (NullPointerException e) {
                // Turns a NullPointerException into an IllegalArgumentException whose message
                // carries the index, model size, tab and model.
                throw new IllegalArgumentException(errorMessageParts[3] + tabIndex + errorMessageParts[0] + getTabDataModel().size() + errorMessageParts[2] + getTabDataModel().getTab(tabIndex) + errorMessageParts[1] + getTabDataModel());
            }
            return result;
        }

        @Override
        public int getH(final int index) {
            int result = 0;
            final CezanneTabCellRenderer rend = owner.getRendererForTab(index);
            result = getTextHeight(index, rend.getFontForSelection(isSelectedTab(index)));
            final Icon icon = getTabDataModel().getTab(index).getIcon();
            if (icon != null) {
                int iconHeight = icon.getIconHeight();
                result = Math.max(result, iconHeight);
            }
            cachedInsets = rend.getInsets(cachedInsets);
            result += cachedInsets.top + cachedInsets.bottom;
            return result;
        }

        protected int getTextHeight(int tabIndex, Font font) {
            if (cachedHeight == -1) {
                cachedHeight = owner.getDisplayer().getFontMetrics(font).getHeight();
            }
            return cachedHeight;
        }

        @Override
        public int getX(int index) {
            cachedInsets = owner.getDisplayer().getInsets(cachedInsets);
            int result = cachedInsets.left;
            for (int i = 0; i < index; i++) {
                result += getW(i);
            }
            return result;
        }

        @Override
        public int getY(int index) {
            cachedInsets = owner.getDisplayer().getInsets(cachedInsets);
            return cachedInsets.top;
        }

        @Override
        public void setPadding(Dimension pad) {
            // do nothing
        }

        @Override
        public int indexOfPoint(int x, int y) {
            cachedInsets = owner.getDisplayer().getInsets(cachedInsets);
            int px = cachedInsets.left;
            int result;
            for (int i = 0, count = getTabDataModel().size(); i < count; i++) {
                int w = getW(i);
                px += w;
                if (px > x) {
                    result = i;
                    return result;
                }
            }
            return -1; // not found   
        }

        /**
         * Determines the appropriate index in the tabs model, based on provided
         * <code>x</code> coordinate parameter. Note that if <code>x</code> and
         * <code>y</code> coordinates are outside of tabs viewing area the return
         * value may be <code>-1</code>.
         */
        public int dropIndexOfPoint(int x, int y) {
            int result = -1;
            TabDisplayer pane = owner.getDisplayer();
            try {
                cachedInsets = pane.getInsets(cachedInsets);
                cachedBounds.setBounds(x, 0, pane.getWidth(), pane.getHeight());
                CezanneJavaUtil.subtractInsets(cachedBounds, cachedInsets);
                if (!cachedBounds.contains(x, y)) {
                    return result;
                }
            } catch (NullPointerException e) {
                throw e;
            }
            // Count is the result for a point beyond every tab, meaning a drop after the last one.
            int count = getTabDataModel().size();
            result = count;
            int px = cachedInsets.left;
            for (int i = 0; i < count; i++) {
                int w = getW(i);
                px += w;
                try {
                    // The left half of tab i drops before it and the right half after it: for a
                    // first tab of width 100 at x 0, x=40 gives 0 and x=70 gives 1.
                    if (x <= px - w / 2) {
                        return i;
                    }
                } catch (NullPointerException e) {
                    throw e;
                }
                try {
                    if (x < px) {
                        return i + 1;
                    }
                } catch (NullPointerException e) {
                    throw e;
                }
            }
            return result;

        }
    }
}
