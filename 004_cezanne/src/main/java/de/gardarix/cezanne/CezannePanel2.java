/*
 * Moves all of the panel's own painting into paintChildren so that an installed CezannePanelUI can
 * take over painting through customPaint; if it doesn't, the panel paints itself and then its
 * children. paintComponent and paintBorder are left empty, and paintSelf calls the superclass
 * versions on a copied Graphics. When the hasHiddenComponent flag is set, the child-list queries
 * report a lazily built, invisible HiddenComponent at index 0, and optimized drawing is turned
 * off.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.BasePanel;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.PanelUI;

@CodeGroup("cezanne-core")
public class CezannePanel2 extends BasePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Created lazily by getHiddenComponent and stays null until first requested; once it exists,
     * reshape keeps it at the panel's bounds.
     */
    protected JComponent hiddenComponent;

    /**
     * When true, getComponents, getComponent and getComponentCount report the hidden component as
     * an extra first child; setting it does not create the component.
     */
    protected boolean hasHiddenComponent;

    /**
     * Property name that setUI hands to LookAndFeel.installProperty; each char is XORed with one
     * of five keys chosen by its index modulo 5, and the result is interned.
     */
    private static final String uiPropertyKey;
    static {
        // the property key is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        uiPropertyKey = new String(chars).intern();
    }

    public CezannePanel2(String test) {
        this(test, true);
    }

    public CezannePanel2(String test, boolean isDoubleBuffered) {
        this(null, new BorderLayout(), isDoubleBuffered);
    }

    public CezannePanel2(String test, LayoutManager layout) {
        this(null, layout, true);
    }

    public CezannePanel2(String test, LayoutManager layout, boolean isDoubleBuffered) {
        super(null, layout, isDoubleBuffered);
    }

    @Override
    public void setUI(PanelUI ui) {
        // installProperty sets the value only if client code has not set that property itself, so
        // an explicit choice on this panel survives a UI change.
        LookAndFeel.installProperty(
                                    this,
                                    uiPropertyKey,
                                    Boolean.TRUE);
        super.setUI(ui);
    }

    @Override
    protected boolean isPaintingOrigin() {
        // Returning true makes repaints requested on descendants start from this panel, so its
        // paintChildren, and with it customPaint, runs for them too.
        return true;
    }

    /**
     * Left empty because JComponent.paint calls paintComponent, then paintBorder, then
     * paintChildren; background and border are drawn later by paintSelf from paintChildren, so a
     * UI's customPaint can suppress them.
     */
    @Override
    protected void paintComponent(Graphics g) {
    }

    /**
     * Empty for the same reason as paintComponent; paintSelf draws the border.
     */
    @Override
    protected void paintBorder(Graphics g) {
    }

    public void paintSelf(Graphics g) {
        // Works on a copy, disposed in finally, so colour, clip or transform changes made while
        // painting do not leak into the caller's Graphics.
        Graphics componentGraphics = g.create();
        try {
            // Calls the superclass methods explicitly, since this class's own paintComponent and
            // paintBorder do nothing.
            if (isPaintingForPrint()) {
                super.printComponent(componentGraphics);
                super.printBorder(componentGraphics);
            } else {
                super.paintComponent(componentGraphics);
                super.paintBorder(componentGraphics);
            }
        } finally {
            componentGraphics.dispose();
        }
    }

    @Override
    protected void paintChildren(Graphics g) {
        final CezannePanelUI ui = getCezanneUI();
        // If the UI reports that it handled painting, neither the panel nor its children are
        // painted here.
        if (ui != null
            && ui.customPaint(g)) {
            return;
        }

        // Order matters: the panel's background and border first, then the children on top.
        paintSelf(g);
        paintChildComponents(g);
    }

    /**
     * Exposes the superclass child painting directly, skipping the customPaint check in
     * paintChildren.
     */
    public void paintChildComponents(Graphics g) {
        super.paintChildren(g);
    }

    /**
     * Returns null for any other PanelUI or for none, which sends paintChildren down the default
     * path.
     */
    protected CezannePanelUI getCezanneUI() {
        PanelUI ui = getUI();
        if (ui instanceof CezannePanelUI) {
            return (CezannePanelUI)ui;
        } else {
            return null;
        }
    }

    protected JComponent getHiddenComponent() {
        if (hiddenComponent == null) {
            hiddenComponent = new HiddenComponent(this);
            // It is not added to the container here; it appears only through the child-list
            // overrides below.
            hiddenComponent.setVisible(false);
        }

        return hiddenComponent;
    }

    @Override
    public Component[] getComponents() {
        Component[] components = super.getComponents();
        if (hasHiddenComponent) {
            // Example: three real children give a four-element array, with the hidden component at
            // index 0 and the real ones shifted to 1 through 3.
            Component[] newArray = new Component[components.length + 1];
            newArray[0] = getHiddenComponent();
            System.arraycopy(components, 0, newArray, 1, components.length);
            components = newArray;
        }

        return components;
    }

    @Override
    public Component getComponent(int index) {
        if (hasHiddenComponent) {
            // offset the index by one
            if (index == 0) {
                return getHiddenComponent();
            }
            // Example: with the flag set, index 2 maps to real child 1; out-of-range indexes are
            // passed on to the superclass.
            index--;
        }
        return super.getComponent(index);
    }

    @Override
    public int getComponentCount() {
        int count = super.getComponentCount();
        if (hasHiddenComponent) {
            // Keeps the count equal to the length of the array from getComponents.
            count++;
        }

        return count;
    }

    public void setHasHiddenComponent(boolean b) {
        // Only assigns the flag; no revalidation or repaint follows.
        hasHiddenComponent = b;
    }

    @Override
    public void reshape(int x, int y, int w, int h) {
        super.reshape(x, y, w, h);

        // Resizes only once the hidden component exists, so one created later keeps its default
        // bounds until the next reshape; it gets the same x, y, w, h as the panel.
        if (hiddenComponent != null) {
            hiddenComponent.setBounds(x, y, w, h);
        }
    }

    @Override
    public boolean isOptimizedDrawingEnabled() {
        // Returning false while the hidden component is reported tells Swing that children may
        // overlap, so it does not assume that no child lies beneath another when painting.
        return !hasHiddenComponent;
    }
}
