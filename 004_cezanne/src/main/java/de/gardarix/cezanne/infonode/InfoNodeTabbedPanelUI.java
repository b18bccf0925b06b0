/*
 * Acts as the Swing PanelUI for an InfoNode TabbedPanel, driving its look from a Cezanne context
 * and an InfoNodeTabTheme. installUI binds the context, registers listeners, runs the base install
 * (which updates the style) and then creates the theme. uninstallUI reverses these steps and
 * disposes the context. The theme's property objects are linked lazily, on the first
 * style-relevant property change or the first added tab, by adding them as super objects of the
 * panel's and the tabs' InfoNode properties. Painting and hit testing are delegated to the
 * context, and a change of tab-area orientation triggers a style update because the region
 * direction is derived from it.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPane;
import de.gardarix.cezanne.swing.tabbedpane.CezanneTabbedPaneService;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.basic.BasicPanelUI;

import net.infonode.properties.propertymap.PropertyMap;
import net.infonode.properties.propertymap.PropertyMapListener;
import net.infonode.tabbedpanel.Tab;
import net.infonode.tabbedpanel.TabAdapter;
import net.infonode.tabbedpanel.TabEvent;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.TabbedPanelProperties;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;

/**
 * PanelUI for the InfoNode TabbedPanel component.
 * Applies a theme to the panel and its titled tabs.
 */
@CodeGroup("cezanne-infonode")
public class InfoNodeTabbedPanelUI extends BasicPanelUI implements CezanneUI<TabbedPanel>,
        CezannePropertiesTabbedPane, PropertyChangeListener, PropertyMapListener {

    /**
     * LOG.
     */
    protected static final CezanneLogger LOG = CezanneLogger.getLogger(InfoNodeTabbedPanelUI.class);

    /**
     * Context (properties) for this ui.
     */
    protected CezanneContext<TabbedPanel> context;

    /**
     * Fetched from TabbedPaneSupport on each full style install, not on update-only passes.
     */
    protected CezanneTabbedPaneService tabbedPaneService;

    /**
     * Theme for tabbed panel/tabs.
     */
    protected InfoNodeTabTheme tabTheme;

    /**
     * {@inheritDoc}
     */
    @Override
    public void installUI(JComponent c) {
        // Binding must come first, because addListeners and the base install reach the panel and
        // its style through the context.
        bindContext((TabbedPanel) c);

        addListeners();
        super.installUI(c);
        // Set after the base install but before the theme is created, because the theme's
        // constructor and its region themes read isCustomStyle().
        customStyle = ButtonStyler.isCustomStyle(c);

        tabTheme = new InfoNodeTabTheme(this);
        // Stores the newly created theme on the component as a client property.
        c.putClientProperty(strings[1], tabTheme);
    }

    protected boolean customStyle;

    public boolean isCustomStyle() {
        return customStyle;
    }


    /**
     * Assign new context for this object.
     *
     * @param tabbedPanel the tabbedpanel
     */
    public void bindContext(TabbedPanel tabbedPanel) {
        // The context is created only once. Binding again to the same panel does nothing, and
        // binding to any other panel throws.
        if (context == null) {
            context = CezanneUtil.createContext(this, tabbedPanel, CezanneSwingRegions.TABBED_PANE);
        } else if (context.getComponent() != tabbedPanel) {
            throw new IllegalArgumentException(strings[2]);
        }
    }

    @Override
    public void uninstallUI(JComponent c) {
        c.putClientProperty(strings[5], null);
        // Unlinking happens only if linkProperties ran: the theme's properties are removed as a
        // super object and this ui stops listening to the panel's property map. The theme
        // reference is cleared only in this case.
        if (propertiesLinked) {

            TabbedPanelProperties tabbedPanelProperties = getJComponent().getProperties();
            tabbedPanelProperties.removeSuperObject(tabTheme.getTabbedPanelProperties());

            tabbedPanelProperties.getMap().removeListener(this);

            tabTheme = null;
            propertiesLinked = false;
        }
        super.uninstallUI(c);

        // Listeners are removed before the context is disposed, because removeListeners reaches
        // the panel through the context.
        removeListeners();

        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(JPanel jPanel) {
        updateStyle();
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    @Override
    protected void uninstallDefaults(JPanel jPanel) {
        getContext().uninstallStyle();
    }

    /**
     * Add listeners.
     */
    protected void addListeners() {
        TabbedPanel tabbedPanel = getJComponent();
        tabbedPanel.addPropertyChangeListener(this);
        // One shared adapter serves every panel, and it finds the right ui through each event's
        // source.
        tabbedPanel.addTabListener(TabAddedAdapter.INSTANCE);
    }

    /**
     * Remove listeners.
     */
    protected void removeListeners() {
        TabbedPanel tabbedPanel = getJComponent();
        tabbedPanel.removePropertyChangeListener(this);
        tabbedPanel.removeTabListener(TabAddedAdapter.INSTANCE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void installStyle(CezanneContext<TabbedPanel> context,
                             boolean reapplyUserProperties,
                             boolean updateOnly) {
        if (!updateOnly) {
            // retrieve the service
            tabbedPaneService = TabbedPaneSupport.get(context);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TabbedPanel getJComponent() {
        return context.getComponent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneContext<TabbedPanel> getContext() {
        return context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneDirection getRegionDirection() {
        TabbedPanelProperties tabbedPanelProperties = getJComponent().getProperties();
        // Without panel properties the direction defaults to NORTH. Otherwise the tab-area
        // orientation is mapped through ButtonStyler.toDirection.
        return tabbedPanelProperties == null
                ? CezanneDirection.NORTH
                : ButtonStyler.toDirection(tabbedPanelProperties.getTabAreaOrientation());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Graphics g, JComponent c) {
        // update and paint both refresh the context before painting and differ only in the first
        // flag they pass to paint.
        getContext().refresh().paint(g, true, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(CezanneContext<TabbedPanel> context, Graphics graphics) {
        // NOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Linking happens before the style update, so the region themes write into properties the
        // panel already has as a super object.
        if (CezanneUtil.isStyleRelevant(e, context)) {
            linkProperties();
            updateStyle();
        }
    }

    /**
     * Have the theme properties been linked to the panel's properties?
     */
    protected boolean propertiesLinked;

    /**
     * Checks for inclusion.
     */
    @Override
    public boolean contains(JComponent c, int x, int y) {
        return getContext().contains(x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCustomStyleBindingValue() {
        return strings[0];
    }

    /**
     * This ui does not implement rollover effects.
     */
    @Override
    public boolean isRollover() {
        return false;
    }

    /**
     * Link properties.
     */
    protected void linkProperties() {
        // The flag stops the theme's properties from being added twice as a super object, and this
        // ui from being registered twice as a map listener.
        if (!propertiesLinked) {
            TabbedPanelProperties tabbedPanelProperties = getJComponent().getProperties();
            tabbedPanelProperties.addSuperObject(tabTheme.getTabbedPanelProperties());

            tabbedPanelProperties.getMap().addListener(this);

            propertiesLinked = true;
        }
    }

    /**
     * @see net.infonode.properties.propertymap.PropertyMapListener#propertyValuesChanged(net.infonode.properties.propertymap.PropertyMap, java.util.Map)
     */
    public void propertyValuesChanged(PropertyMap properties,
                                      Map changedProperties) {
        // Keys are compared by identity against the TAB_AREA_ORIENTATION constant, and the scan
        // stops at the first match. Other property changes cause no update. Orientation matters
        // because getRegionDirection derives the region direction from it.
        boolean tabAreaOrientationChanged = false;
        Iterator i = changedProperties.keySet().iterator();
        while (i.hasNext()) {
            if (TabbedPanelProperties.TAB_AREA_ORIENTATION == i.next()) {
                tabAreaOrientationChanged = true;
                break;
            }
        }
        if (tabAreaOrientationChanged) {
            updateStyle();
        }
    }

    /**
     * TabAddedAdapter.
     */
    protected static class TabAddedAdapter extends TabAdapter {
        public void tabAdded(TabEvent tabEvent) {
            Object source = tabEvent.getSource();
            // Events from other sources, or from panels using another PanelUI, are ignored.
            if (source instanceof TabbedPanel) {
                TabbedPanel tabbedPanel = (TabbedPanel) source;
                PanelUI panelUI = tabbedPanel.getUI();
                if (panelUI instanceof InfoNodeTabbedPanelUI) {
                    ((InfoNodeTabbedPanelUI) panelUI).applyTabTheme(tabEvent.getTab());
                }
            }
        }

        public static final TabAddedAdapter INSTANCE = new TabAddedAdapter();


    }

    public void applyTabTheme(Tab tab) {
        // Linking here also covers a panel whose first tab arrives before any style-relevant
        // property change.
        linkProperties();

        // apply theme
        if (tab instanceof TitledTab) {
            TitledTab titledTab = (TitledTab) tab;
            // This client property records which theme properties were last attached to the tab.
            // Applying the same theme again therefore changes nothing.
            Object themedTabProperties = titledTab.getClientProperty(strings[4]);
            TitledTabProperties theme = tabTheme.getTitledTabProperties();
            if (themedTabProperties != theme) {
                if (themedTabProperties instanceof TitledTabProperties) {
                    // there is already one theme, so remove it first
                    titledTab.getProperties().removeSuperObject((TitledTabProperties) themedTabProperties);
                }
                // The shared theme properties become a super object of the tab's properties, so
                // every themed tab inherits the same values.
                titledTab.getProperties().addSuperObject(theme);

                // remember applied theme for the titledtab
                titledTab.putClientProperty(strings[3], theme);
            }
        }
    }

    /**
     * Decoded constant table used for the client property keys, the exception message and the
     * custom-style binding value.
     */
    private static final String[] strings;

    // decodes the encoded string constants
    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Uses the same per-string five-key XOR as InfoNodeTabTheme, but with different keys. For
        // example, a string's sixth character (position 5, 5 % 5 = 0) uses key 89.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 23;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

}
