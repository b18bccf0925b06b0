/*
 * Swing UI delegate that lets a Cezanne context style and paint an InfoNode RootWindow. installUI
 * creates a context for the docking-root region, listens for property changes, and builds a
 * docking theme that it stores as a client property. The theme's root window properties are
 * attached as a super object only on the first style-affecting property change, which the
 * installed flag tracks. Painting and hit testing go through the refreshed context. uninstallUI
 * detaches the theme properties, removes the listener and disposes the context.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.versatile.CezanneVersatileRegions;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingRoot;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

import net.infonode.docking.RootWindow;

/**
 * Cezanne UI delegate for InfoNode's RootWindow.
 */
@CodeGroup("cezanne-infonode")
public class RootWindowUI extends BasicPanelUI implements CezanneUI<RootWindow>,
	CezannePropertiesDockingRoot, PropertyChangeListener {

    /**
     * Client-property keys and the custom style binding value, built once by decode when the class
     * loads.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };

    protected static final CezanneLogger logger = CezanneLogger
	    .getLogger(RootWindowUI.class);

    protected CezanneContext<RootWindow> context;
    protected CezanneInfoNodeDockingTheme theme;
    /**
     * True once the theme's properties have been added as a super object of the root window's
     * properties. It prevents a second addition and tells uninstallUI whether removal is needed.
     */
    protected boolean installed;

    /**
     * Decodes an XOR-encoded string constant.
     */
    private static String decode(String encoded) {
	char[] chars = encoded.toCharArray();
	// Each character is XORed with one of five keys chosen by its position modulo five, so the
	// sixth character reuses the first key. Interning makes equal results share one instance.
	for (int index = 0; index < chars.length; index++) {
	    int key;
	    switch (index % 5) {
	    case 0:
		key = 107;
		break;
	    case 1:
		key = 43;
		break;
	    case 2:
		key = 120;
		break;
	    case 3:
		key = 85;
		break;
	    default:
		key = 57;
		break;
	    }
	    chars[index] = (char) (chars[index] ^ key);
	}
	return new String(chars).intern();
    }

    @Override
    public void installUI(JComponent c) {
	// The context must exist before addListeners and super.installUI. getJComponent reads the
	// component through it, and super.installUI calls installDefaults, which calls updateStyle.
	context = CezanneUtil.createContext(this, (RootWindow) c, CezanneVersatileRegions.DOCKING_ROOT);
	context.setSelected(true);

	addListeners();
	super.installUI(c);
	// The theme is created after super.installUI, so the updateStyle call reached from
	// installDefaults finds no theme and skips. The updateStyles call here is the first styling
	// pass.
	theme = new CezanneInfoNodeDockingTheme(this);
	theme.updateStyles();
	c.putClientProperty(STRINGS[0], theme);
    }

    @Override
    public void uninstallUI(JComponent c) {
	c.putClientProperty(STRINGS[1], null);
	// Removal happens only if installSuperProperties ran, because the theme properties were never
	// attached otherwise.
	if (installed) {
	    this.getJComponent().getRootWindowProperties()
		    .removeSuperObject(theme.getRootWindowProperties());
	    theme = null;
	    installed = false;
	}
	super.uninstallUI(c);
	removeListeners();
	// The context is disposed last, after removeListeners, because getJComponent still needs it to
	// reach the component.
	context.dispose();
	context = null;
    }

    @Override
    protected void installDefaults(JPanel p) {
	this.updateStyle();
    }

    @Override
    public boolean updateStyle() {
	if (this.theme != null) {
	    theme.updateStyles();
	}
	// Reports true whether or not a theme exists yet.
	return true;
    }

    @Override
    protected void uninstallDefaults(JPanel p) {
	getContext().reset();
    }

    protected void addListeners() {
	getJComponent().addPropertyChangeListener(this);
    }

    protected void removeListeners() {
	getJComponent().removePropertyChangeListener(this);
    }

    @Override
    public void installStyle(CezanneContext<RootWindow> context, boolean isRoot, boolean styleRemoved) {

    }

    @Override
    public RootWindow getJComponent() {
	return context.getComponent();
    }

    @Override
    public CezanneContext<RootWindow> getContext() {
	return context;
    }

    @Override
    public int getRegionState() {
	return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
	return null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
	// Both update and paint refresh the context before painting the region; they differ only in
	// the first flag passed to paintRegion.
	getContext().refresh().paintRegion(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
	getContext().refresh().paintRegion(g, false, false);
    }

    @Override
    public void paint(CezanneContext<RootWindow> context, Graphics g) {

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
	if (CezanneUtil.affectsStyle(evt, context)) {
	    // Super properties are attached lazily on the first style-affecting change, and the theme
	    // then restyles.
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
	return STRINGS[2];
    }

    @Override
    public boolean isRollover() {
	return false;
    }

    protected void installSuperProperties() {
	if (!installed) {
	    getJComponent().getRootWindowProperties()
		    .addSuperObject(theme.getRootWindowProperties());
	    installed = true;
	}
    }

}
