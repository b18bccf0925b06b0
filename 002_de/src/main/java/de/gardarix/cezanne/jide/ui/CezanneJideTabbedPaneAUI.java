package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.jide.ui.properties.TabbedPaneProperties;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;

/**
 * Attached TabbedPane RegionUI for JideTabbedPanes.
 *
 * @see CezanneJideTabbedPaneTabUI
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideTabbedPaneAUI extends AttachedRegionUI<JideTabbedPane> implements TabbedPaneProperties {
    /**
     * Sub-region for the JideTabbedPane's TabArea.
     */
    protected RegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane> tabAreaUI;
    /**
     * sub-region for the JideTabbedPane's Tabs.
     */
    protected CezanneJideTabbedPaneTabUI tabUI;
    /**
     * Sub-region for the JideTabbedPane's ContentArea.
     */
    protected ContentAreaUI contentUI;

    /**
     * Overlay component added to the tabbed pane.
     */
    protected ScrollableTabbedPane overlay;

    /**
     * Mouse listener for tab highlighting.
     */
    protected MouseListener mouseHandler;
    /**
     * Mouse motion listener for tab highlighting.
     */
    protected MouseMotionListener mouseMotionHandler;

    /**
     * The last hovered tab index.
     */
    protected int hoveredTab;

    /**
     * Paint counter for tabs.
     */
    public static int paintCount;

    /** Shared counter read by the JIDE button UIs; 0 by default. */
    public static int toggleCount;

    private static final String[] STRINGS = {decode(""), decode(""), decode("")};

    /**
     * Creates a new RegionUI for JideTabbedPane.
     */
    public CezanneJideTabbedPaneAUI(JideTabbedPane component) {
        super(component);
    }

    /**
     * Installs the RegionUI and all managed sub-RegionUI on {@code component}.
     */
    @Override
    public void installUI(JComponent component) {
        super.installUI(component);

        tabUI = new CezanneJideTabbedPaneTabUI(this, CezanneSwingRegions.TABBED_PANE_TAB);
        tabAreaUI = new RegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane>(this, CezanneSwingRegions.TABBED_PANE_TAB_AREA);
        contentUI = new ContentAreaUI(this, CezanneSwingRegions.TABBED_PANE_CONTENT);

        tabUI.install();
        tabAreaUI.install();
        contentUI.install();

        applyStyleDefaults();
    }

    /**
     * Applies fonts, tab colors and content insets from the styles where none are set explicitly.
     */
    protected void applyStyleDefaults() {
        JideTabbedPane pane = getJComponent();
        CezanneContext<JideTabbedPane> context = tabUI.getContext();

        Font selectedTabFont = pane.getSelectedTabFont();
        if (selectedTabFont == null || selectedTabFont instanceof FontUIResource) {
            pane.setSelectedTabFont(context.getFont());
        }

        Font componentFont = pane.getFont();
        if (componentFont == null || componentFont instanceof FontUIResource) {
            pane.setFont(context.getFont());
        }

        JideTabbedPane.ColorProvider colorProvider = pane.getTabColorProvider();
        // transparent ColorProvider, installed as UIResource so it can be replaced
        if (colorProvider == null || colorProvider instanceof UIResource) {
            pane.setTabColorProvider(new TabColorProvider(getTabUI()));
        }

        Insets insets;
        if ((insets = pane.getContentBorderInsets()) == null || insets instanceof UIResource) {
            insets = contentUI.getContentInsets();

            // swap top and bottom insets for bottom tab placement
            if (pane.getTabPlacement() == JTabbedPane.BOTTOM) {
                insets = new InsetsUIResource(insets.bottom, insets.left, insets.top, insets.right);
            }

            pane.setContentBorderInsets(insets);
        }
    }

    /**
     * Installs the JTabbedPane's mouse and mouse-motion listeners to allow for tab highlighting.
     */
    @Override
    protected void installListeners() {
        super.installListeners();
        mouseHandler = new TabMouseHandler(this);
        mouseMotionHandler = new TabMouseMotionHandler(this);

        JideTabbedPane pane = getJComponent();
        pane.addMouseListener(mouseHandler);
        pane.addMouseMotionListener(mouseMotionHandler);
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();

        JideTabbedPane pane = getJComponent();
        pane.removeMouseListener(mouseHandler);
        pane.removeMouseMotionListener(mouseMotionHandler);

        mouseHandler = null;
        mouseMotionHandler = null;
    }

    /**
     * Uninstalls the RegionUI and all managed sub-RegionUI from {@code component}.
     */
    @Override
    public void uninstallUI(JComponent component) {
        JideTabbedPane pane = getJComponent();
        // release color provider (ours is a UIResource)
        if (pane.getTabColorProvider() instanceof UIResource) {
            pane.setTabColorProvider(null);
        }

        tabUI.uninstall();
        tabAreaUI.uninstall();
        contentUI.uninstall();

        tabUI = null;
        tabAreaUI = null;
        contentUI = null;
        super.uninstallUI(component);
    }

    /**
     * Set the tab that is to be rendered as HOVERED.
     */
    public void setHoveredTab(int index) {
        hoveredTab = index;
    }

    /**
     * Returns the index of the hovered tab.
     */
    public int getHoveredTab() {
        return hoveredTab;
    }

    /**
     * Returns the custom style binding value.
     */
    @Override
    public String getCustomStyleBindingValue() {
        return STRINGS[2];
    }

    /**
     * Our CezanneJideTabbedPaneTabUI instance.
     */
    public CezanneJideTabbedPaneTabUI getTabUI() {
        return tabUI;
    }

    /**
     * Our RegionUI instance for the tab-area.
     */
    public RegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane> getTabAreaUI() {
        return tabAreaUI;
    }

    /**
     * Our RegionUI instance for the content-area.
     */
    public RegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane> getContentUI() {
        return contentUI;
    }


    /**
     * On property changes, we will reapply all sub-RegionUI's styles where needed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ev) {
        String propertyName = ev.getPropertyName();
        if (propertyName == STRINGS[0]) {
            refreshAfterPropertyChange();
            return;
        } else if (STRINGS[1].equals(propertyName)) {
            updateOverlayProperties();
        }
        // restyle if the change affects the style
        if (CezanneUtil.requiresRestyle(ev)) {
            restyle();
        }
    }

    /*
     * Copies the client properties tag from the JideTabbedPane component to the overlay.
     */
    protected void updateOverlayProperties() {
        JideTabbedPane tabbedPane = getJComponent();
        String style = CezanneUtil.getClientPropertiesTag(tabbedPane);

        CezanneUtil.setClientPropertiesTag(overlay, style);
    }

    /*
     * Reapplies the tabbedPane and all sub-RegionUI's component-styles.
     */
    protected void restyle() {
        componentContext.updateStyle();

        tabUI.reinstallStyle();
        tabAreaUI.reinstallStyle();
        contentUI.reinstallStyle();

        applyStyleDefaults();
    }

    /**
     * Get the TabbedPane region's direction, derived from the tab placement.
     */
    @Override
    public CezanneDirection getRegionDirection() {
        return CezanneDirection.forSecondaryIndex(getJComponent().getTabPlacement());
    }

    /**
     * Refresh all styles and caches after a JideTabbedPane property change.
     */
    protected void refreshAfterPropertyChange() {
        tabUI.reinstallStyle();
        tabAreaUI.reinstallStyle();
        contentUI.reinstallStyle();
        overlay.getTabbedPaneUI().getContext().updateStyle();
    }

    /**
     * Installs the overlay component.
     */
    @Override
    protected void installComponents() {
        boolean loopBreakFlag = TabbedPaneScrollUI.loopBreakFlag;
        JideTabbedPane pane = getJComponent();
        overlay = new ScrollableTabbedPane(getJComponent());
        pane.add(overlay);
        // copy the pane's client properties tag to the overlay
        String styleTag = CezanneUtil.getClientPropertiesTag(pane);
        CezanneUtil.setClientPropertiesTag(overlay, styleTag);


        // move the overlay to the front
        pane.setComponentZOrder(overlay, 0);

        // ensure scroll-buttons are always placed above the overlay
        Component[] components = pane.getComponents();
        for (Component component : components) {
            if (component instanceof AbstractButton) {
                pane.setComponentZOrder(component, 0);
            }
            if (loopBreakFlag) break;
        }
    }

    /**
     * Removes the Component overlay-pane.
     */
    @Override
    protected void uninstallComponents() {
        getJComponent().remove(overlay);
        overlay = null;
    }

    /**
     * Paints the TabbedPane foreground layer.
     */
    public void paintForeground(Graphics graphics) {
        CezanneContext<JideTabbedPane> context = getContext();
        Rectangle bounds = context.refresh().getRegionAccessor().getBounds(componentContext.getLookAndFeel(), componentContext.getComponent(), this);
        context.refresh().paintLayer(PaintLayer.FOREGROUND, graphics, 0, 0, bounds.width, bounds.height);
    }

    /**
     * Paints the parent background and then the TabbedPane background layer.
     */
    public void paintBackground(Graphics graphics) {
        CezanneContext<JideTabbedPane> context = getContext().refresh();
        Rectangle bounds = context.getRegionAccessor().getBounds(componentContext.getLookAndFeel(), componentContext.getComponent(), this);

        context.paintParentBackground(graphics, 0, 0, bounds.width, bounds.height);
        context.paintLayer(PaintLayer.BACKGROUND, graphics, 0, 0, bounds.width, bounds.height);
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Custom subclass for JideTabbedPane's ContentArea.
     */
    protected static class ContentAreaUI extends RegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane> {
        /**
         * Cached insets value.
         */
        protected Insets insets = new InsetsUIResource(0, 0, 0, 0);

        public ContentAreaUI(CezanneJideTabbedPaneAUI component, CezanneRegion region) {
            super(component, region);
        }

        /**
         * Sets the cached insets object from the context.
         */
        @Override
        public void installStyle(CezanneContext<JideTabbedPane> context, boolean initialInstall) {
            insets = context.getInsets(insets);
        }

        /**
         * Returns the cached insets object.
         */
        public Insets getContentInsets() {
            return insets;
        }
    }

    /**
     * ColorProvider returning a fully transparent background and the tab region's
     * {@link ColorUsage#FOREGROUND} color as foreground.
     */
    protected static class TabColorProvider implements JideTabbedPane.ColorProvider, UIResource {

        /**
         * Fully transparent, to leave background we painted on Jide Tabbed Pane uncovered.
         */
        protected static final Color transparent = new ColorUIResource(new Color(0, 0, 0, 0));
        /**
         * Cached RegionUI-reference to retrieve context and colors from.
         */
        protected RegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane> tabUI;


        /**
         * Cache RegionUI reference.
         */
        public TabColorProvider(RegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane> tabUI) {
            this.tabUI = tabUI;
        }

        /**
         * Returns the transparent background color.
         */
        @Override
        public Color getBackgroundAt(int tabIndex) {
            return transparent;
        }

        /**
         * Returns the foreground color of the tab region.
         */
        @Override
        public Color getForegroundAt(int tabIndex) {
            CezanneContext context = tabUI.getContext();
            return context.getCezanneColor(ColorUsage.FOREGROUND).getColor(context);
        }

        /**
         * NO gradient...
         */
        @Override
        public float getGradientRatio(int tabIndex) {
            return 0.0f;
        }
    }

    /**
     * Tab mouse handler - highlights tabs upon mouse hover.
     */
    protected static class TabMouseHandler extends MouseAdapter {
        protected CezanneJideTabbedPaneAUI ui;

        /**
         * Cache ui reference.
         */
        public TabMouseHandler(CezanneJideTabbedPaneAUI ui) {
            this.ui = ui;
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            JideTabbedPane pane = ui.getJComponent();
            BasicJideTabbedPaneUI plaf = (BasicJideTabbedPaneUI) pane.getUI();

            int index = plaf.getTabAtLocation(e.getX(), e.getY());
            ui.setHoveredTab(index);
            pane.repaint();
        }

        @Override
        public void mouseExited(MouseEvent e) {
            ui.setHoveredTab(-1);
            ui.getJComponent().repaint();
        }
    }

    /**
     * Tab mouse motion handler - tracks the hovered tab.
     */
    protected static class TabMouseMotionHandler extends MouseAdapter {
        protected CezanneJideTabbedPaneAUI ui;

        public TabMouseMotionHandler(CezanneJideTabbedPaneAUI ui) {
            this.ui = ui;
        }


        @Override
        public void mouseMoved(MouseEvent e) {
            JideTabbedPane pane = ui.getJComponent();
            BasicJideTabbedPaneUI plaf = (BasicJideTabbedPaneUI) pane.getUI();

            int index = plaf.tabForCoordinate(pane, e.getX(), e.getY());
            if (index != ui.getHoveredTab()) {
                ui.setHoveredTab(index);
                pane.repaint();
            }
        }
    }

    /**
     * Returns the buttons (navigation, list and close buttons) the tabbed pane holds directly.
     */
    public static java.util.List<javax.swing.AbstractButton> getButtons(JideTabbedPane pane) {
        java.util.List<javax.swing.AbstractButton> buttons = new java.util.ArrayList<javax.swing.AbstractButton>();
        for (java.awt.Component c : pane.getComponents()) {
            if (c instanceof javax.swing.AbstractButton) {
                buttons.add((javax.swing.AbstractButton) c);
            }
        }
        return buttons;
    }
}
