package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesPanel;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

@UiMarker
public class CezannePanelUI extends BasicPanelUI implements ComponentView, CezannePropertiesPanel, PropertyChangeListener,
        CezanneUI<JPanel> {
    protected static CezannePanelMouseHandler mouseListener;
    /** Shared switches read by other UI delegates while painting. */
    public static boolean flowFlag;
    public static boolean enabled;
    public static boolean controlFlag;
    public static boolean ALTERNATE_MODE;

    protected ComponentStyle2<JPanel> renderer;
    protected boolean rollover;

    // ******************* public creation -- *******************

    @UiMarker
    public static ComponentUI createUI(JComponent c) {
        return new CezannePanelUI();
    }

    // *******************   -- core methods  *******************

    /**
     * Installs the UI for a component. This method is invoked when this UIComponent
     * is added to a component.
     * <p/>
     * Subclasses may override this to add defaults which are
     * specific to a particular <code>JComponent</code>. For a more complete explanation
     * of UIComponent installation, see:
     * {@link javax.swing.JComponent#updateUI}.
     *
     * @param c the component where this UIComponent is being installed
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void installUI(JComponent c) {
        this.renderer = CezanneUtils.<JPanel>bind((JPanel) c);
        super.installUI(c);
    }

    /**
     * Uninstalls the UI for a component. This method is invoked when
     * this UIComponent is removed from a component.
     * <p/>
     * Subclasses may override this to perform any specific cleanup actions
     * required when the UI is removed. For example, this might remove
     * listeners which were added in the {@code installUI} method.
     *
     * @param c the component from which this UIComponent should be removed
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void uninstallUI(JComponent c) {
        unregisterListeners();
        super.uninstallUI(c);


        this.renderer.dispose();
        this.renderer = null;
    }

    @Override
    protected void installDefaults(JPanel p) {
        this.renderer.setComponentHost(this);
    }

    @Override
    protected void uninstallDefaults(JPanel p) {
        copyScheme().release();
    }

    protected void registerListeners() {
        getPanel().addPropertyChangeListener(this);
        if (ROLLOVER_ENABLED.get(renderer)) {
            getPanel().addMouseListener(getMouseListener());
        }
    }

    protected void unregisterListeners() {
		getPanel().removeMouseListener(getMouseListener());
        getPanel().removePropertyChangeListener(this);
    }

    @Override
    public void setActive(ComponentStyle2 style, boolean flag) {
        unregisterListeners();
        registerListeners();
    }

    public JPanel getPanel() {
        return renderer.getComponent();
    }

    @Override
    public ComponentStyle2<JPanel> copyScheme() {
        return renderer.forComponent(this);
    }

    @Override
    public int getFlags() {
        int state = ComponentStateCache.getState(getPanel());
        if (getPanel().isEnabled() && rollover) {
            state |= 2;
        }

        return state;
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    /**
     * Paints {@code this} through the current style.
     *
     * @param g The {@link Graphics} to paint to
     * @param c The {@link JComponent} being painted
     */
    @Override
    public void update(Graphics g, JComponent c) {
        copyScheme().paint(this, g, true);
    }

    /**
     * Paints {@code this} through the current style.
     *
     * @param g The {@link Graphics} to paint to
     * @param c The {@link JComponent} being painted
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        copyScheme().paint(this, g, false);
    }

    @Override
    public void paint2(ComponentStyle2 style, Graphics graphics) {
        // Intentionally left blank.
    }

    /**
     * Handles property changes.
     * This method will inspect the given event for component changes, and update values that are not handled automatically.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (CezanneUtils.isRelevantChange(evt)) {
            renderer.setComponentHost(this);
        }
    }

    protected MouseListener getMouseListener() {
        if (mouseListener == null) {
            mouseListener = new CezannePanelMouseHandler();
        }
        return mouseListener;
    }

    public void setRollover(boolean rollover) {
        if (rollover == this.rollover) {
            return;
        }

        this.rollover = rollover;
        getPanel().repaint();
    }

    @Override
    public JComponent getComponent2() {
        return getPanel();
    }

    // --- members used by the panel delegates of the other parts

    /** The style context of subclasses that paint through a Cezanne context. */
    protected CezanneContext<JPanel> context;

    public JPanel getJComponent() {
        return getPanel();
    }

    @SuppressWarnings("rawtypes")
    public CezanneContext getContext() {
        return context;
    }

    /**
     * Applies the current style of the context, if any.
     */
    public boolean updateStyle() {
        return context != null && context.updateStyle();
    }

    public int getRegionState() {
        return getFlags();
    }

    /** Hook for subclasses that create the style context of the panel. */
    public void installContext(JPanel panel) {
    }

    /** Hook for subclasses that apply the style of the context to the panel. */
    public void installStyle(CezanneContext<JPanel> context, boolean force) {
    }

    public void installStyle(CezanneContext<JPanel> context, boolean force, boolean updateSynchronizer) {
        installStyle(context, force);
    }

    /** Hook for subclasses that add listeners when the UI is installed. */
    protected void installListeners() {
    }

    /** Hook for subclasses that remove their listeners when the UI is uninstalled. */
    protected void uninstallListeners() {
    }

    // --- members of the CezanneUI contract, used by the panel delegates of 003 and 004

    /** Whether the style of the context has been applied to the panel once. */
    protected boolean styleApplied;

    public CezanneDirection getRegionDirection() {
        return null;
    }

    /** Hook for subclasses that paint content through the style context; the background is painted by the caller. */
    public void paint(CezanneContext<JPanel> context, Graphics g) {
    }

    public boolean isRollover() {
        return rollover;
    }

    public String getCustomStyleBindingValue() {
        return null;
    }


    public void setStyleApplied(boolean styleApplied) {
        this.styleApplied = styleApplied;
    }

    /**
     * Paints the panel and its children in one go, if the style asks for it.
     *
     * @return true if the panel was painted here and needs no further painting
     */
    public boolean customPaint(Graphics g) {
        return false;
    }
}
