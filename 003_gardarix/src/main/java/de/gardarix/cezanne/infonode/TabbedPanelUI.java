/*
 * Swing UI delegate that styles and paints an InfoNode TabbedPanel through a Cezanne context for
 * the tabbed-pane region. installUI binds the context, adds a property change listener and a
 * shared tab listener, and stores an AttributeScope as a client property. The scope's tabbed-panel
 * properties become a super object of the panel's properties lazily, on a style-affecting change
 * or when a tab is added. Each TitledTab added while this delegate is the panel's UI gets the
 * scope's titled-tab properties as a super object. A tab area orientation change restyles, and
 * uninstallUI undoes the attachments before disposing the context.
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
 * Cezanne UI delegate for InfoNode's TabbedPanel.
 */
@CodeGroup("cezanne-infonode")
public class TabbedPanelUI extends BasicPanelUI implements CezanneUI<TabbedPanel>,
	CezannePropertiesTabbedPane, PropertyChangeListener, PropertyMapListener {

    /**
     * Client-property keys, an error message and the style binding value, built once by decode
     * when the class loads.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
	    decode("") };

    protected static final CezanneLogger logger = CezanneLogger
	    .getLogger(TabbedPanelUI.class);

    protected CezanneContext<TabbedPanel> context;
    protected CezanneTabbedPaneService tabService;
    /**
     * Holds the tabbed-panel and titled-tab properties this delegate adds as super objects. It is
     * created in installUI and set to null on uninstall only if it had been attached.
     */
    protected AttributeScope tabbedProperties;
    /**
     * Set once the scope's properties are attached and this delegate listens to the panel's
     * property map. It prevents a second attachment and tells uninstallUI what to undo.
     */
    protected boolean installed;
    /**
     * Captured once in installUI after super.installUI, and not refreshed afterwards.
     */
    protected boolean styled;

    /**
     * Decodes an XOR-encoded string constant.
     */
    private static String decode(String encoded) {
	char[] chars = encoded.toCharArray();
	// Each character is XORed with one of five keys chosen by its position modulo five, and the
	// result is interned.
	for (int index = 0; index < chars.length; index++) {
	    int key;
	    switch (index % 5) {
	    case 0:
		key = 96;
		break;
	    case 1:
		key = 82;
		break;
	    case 2:
		key = 73;
		break;
	    case 3:
		key = 72;
		break;
	    default:
		key = 74;
		break;
	    }
	    chars[index] = (char) (chars[index] ^ key);
	}
	return new String(chars).intern();
    }

    @Override
    public void installUI(JComponent c) {
	// Binding first lets getJComponent work inside addListeners. It also lets installDefaults,
	// reached through super.installUI, call context.updateStyle.
	this.bindContext((TabbedPanel) c);

	addListeners();

	super.installUI(c);
	styled = InfoNodeUtil.isStyled(c);

	// installSuperProperties and bindTab read this scope, so they rely on installUI having reached
	// this line.
	tabbedProperties = new AttributeScope(this);
	c.putClientProperty(STRINGS[4], tabbedProperties);
    }

    public boolean isStyled() {
	return styled;
    }

    public void bindContext(TabbedPanel c) {
	// The first call creates the context, and later calls with the same panel do nothing. A call
	// with a different panel throws IllegalArgumentException.
	if (context == null) {
	    context = CezanneUtil.createContext(this, c,
		    CezanneSwingRegions.TABBED_PANE);
	} else if (context.getComponent() != c) {
	    throw new IllegalArgumentException(STRINGS[3]);
	}
    }

    @Override
    public void uninstallUI(JComponent c) {
	c.putClientProperty(STRINGS[5], null);
	// The attachment is undone only if it was made; the property map listener is removed together
	// with the super object.
	if (installed) {
	    TabbedPanelProperties properties = getJComponent()
		    .getProperties();
	    properties.removeSuperObject(tabbedProperties
		    .getTabbedPanelProperties());
	    properties.getMap().removeListener(this);
	    tabbedProperties = null;
	    installed = false;
	}
	super.uninstallUI(c);
	removeListeners();
	// The context is disposed after removeListeners, because getJComponent needs it to reach the
	// panel.
	context.dispose();
	context = null;
    }

    @Override
    protected void installDefaults(JPanel p) {
	this.updateStyle();
    }

    @Override
    public boolean updateStyle() {
	return context.updateStyle();
    }

    @Override
    protected void uninstallDefaults(JPanel p) {
	getContext().reset();
    }

    protected void addListeners() {
	TabbedPanel tabbedPanel = getJComponent();
	tabbedPanel.addPropertyChangeListener(this);
	// One shared, stateless listener serves every panel. It finds the delegate through the event
	// source's current UI, so the same instance can be added and removed for each panel.
	tabbedPanel.addTabListener(TabAddedAdapter.instance);
    }

    protected void removeListeners() {
	TabbedPanel tabbedPanel = getJComponent();
	tabbedPanel.removePropertyChangeListener(this);
	tabbedPanel.removeTabListener(TabAddedAdapter.instance);
    }

    @Override
    public void installStyle(CezanneContext<TabbedPanel> context, boolean isRoot, boolean styleRemoved) {
	if (!styleRemoved) {
	    // The tab service is re-read from the context each time a style is installed; when the
	    // style is being removed, the previous service is kept.
	    this.tabService = TABBED_PANE_SERVICE.get(context);
	}
    }

    @Override
    public TabbedPanel getJComponent() {
	return context.getComponent();
    }

    @Override
    public CezanneContext<TabbedPanel> getContext() {
	return context;
    }

    @Override
    public int getRegionState() {
	return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
	TabbedPanelProperties tmpTabbedPanelProperties = getJComponent()
		.getProperties();

	// Falls back to NORTH when the panel has no properties; otherwise the tab area orientation is
	// mapped to a Cezanne direction.
	return tmpTabbedPanelProperties == null ? CezanneDirection.NORTH : InfoNodeUtil
		.toCezanneDirection(tmpTabbedPanelProperties.getTabAreaOrientation());
    }

    @Override
    public void update(Graphics g, JComponent c) {
	getContext().refresh().paintRegion(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
	getContext().refresh().paintRegion(g, false, false);
    }

    @Override
    public void paint(CezanneContext<TabbedPanel> context, Graphics g) {

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
	if (CezanneUtil.affectsStyle(evt, context)) {
	    // Panel-level super properties are attached lazily on the first style-affecting change,
	    // before restyling.
	    this.installSuperProperties();
	    this.updateStyle();
	}
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
	return getContext().containsPoint(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
	return STRINGS[0];
    }

    @Override
    public boolean isRollover() {
	return false;
    }

    protected void installSuperProperties() {
	if (!installed) {
	    TabbedPanelProperties properties = getJComponent()
		    .getProperties();
	    properties.addSuperObject(tabbedProperties.getTabbedPanelProperties());
	    properties.getMap().addListener(this);
	    installed = true;
	}
    }

    @Override
    public void propertyValuesChanged(PropertyMap map, Map changedPropertyValues) {
	boolean updateStyle = false;
	// Only a tab area orientation change restyles, since getRegionDirection derives the direction
	// from it. The loop stops at the first match, and a batch with no such key changes nothing.
	for (Object key : changedPropertyValues.keySet()) {
	    if (TabbedPanelProperties.TAB_AREA_ORIENTATION == key) {
		updateStyle = true;
		break;
	    }
	}
	if (updateStyle)
	    this.updateStyle();
    }

    public void bindTab(Tab tab) {
	// Attaches the panel-level properties before the tab-level ones, even when a tab arrives
	// before any style-affecting property change.
	installSuperProperties();
	if (tab instanceof TitledTab) {
	    TitledTab titledTab = (TitledTab) tab;
	    Object clientProperty = titledTab.getClientProperty(STRINGS[1]);
	    TitledTabProperties titledTabProperties = tabbedProperties.getTitledTabProperties();
	    // Returns early when the client property read here is already this scope's titled-tab
	    // properties, so the same super object is not added twice.
	    if (clientProperty == titledTabProperties) {
		return;
	    }
	    // A different TitledTabProperties found under the read key is removed as a super object
	    // before the new one is added. Tabs that are not TitledTab are left untouched.
	    if (clientProperty instanceof TitledTabProperties) {
		TitledTabProperties oldProperties = (TitledTabProperties) clientProperty;
		titledTab.getProperties().removeSuperObject(oldProperties);
	    }
	    titledTab.getProperties().addSuperObject(titledTabProperties);
	    titledTab.putClientProperty(STRINGS[2],
		    titledTabProperties);
	}
    }

    protected static class TabAddedAdapter extends TabAdapter {

	public static final TabAddedAdapter instance = new TabAddedAdapter();

	@Override
	public void tabAdded(TabEvent event) {
	    Object tabbedPanel = event.getSource();
	    // Events whose source is not a TabbedPanel, or whose panel uses another UI delegate, are
	    // ignored.
	    if (tabbedPanel instanceof TabbedPanel) {
		PanelUI ui = ((TabbedPanel) tabbedPanel).getUI();
		if (ui instanceof TabbedPanelUI) {
		    ((TabbedPanelUI) ui).bindTab(event.getTab());
		}
	    }
	}
    }
}
