/*
 * Swing delegate for JColorChooser that handles the context lifecycle, painting, hit-testing and
 * property-driven restyling in the same way as the other Cezanne delegates. Installing defaults
 * applies style and sets a default transfer handler unless the application has set one. Chooser
 * panels come from the CHOOSER_PANELS value in the context, or from Swing's defaults when that
 * value is null. The panel returned by createPanel is made transparent so that painting behind it
 * shows through.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesColorChooser;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorChooserComponentFactory;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * CezanneUI for {@link JColorChooser}.
 * 
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneColorChooserUI extends BaseColorChooserUI implements CezanneUI<JColorChooser>, CezannePropertiesColorChooser, PropertyChangeListener {
    /**
     * Create a new CezanneColorChooserUI.
     * 
     * @param comp ignored
     * @return new CezanneColorChooserUI
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent comp) {
        return new CezanneColorChooserUI();
    }

    /**
     * The context for this CezanneUI.
     */
    protected CezanneContext<JColorChooser> context;

    @Override
    public void installStyle(final CezanneContext<JColorChooser> ctx, final boolean initial, final boolean onlyScale) {
        // no styles
    }

    @Override
    public void installUI(final JComponent c) {
        // Created before super.installUI so the install hooks it triggers can reach the context.
        context = CezanneUtil.createContextForComponentUI(this, (JColorChooser) c);
        super.installUI(c);
    }

    @Override
    public void uninstallUI(final JComponent c) {
        // The super call runs first so uninstallDefaults can still reset the context before it is
        // disposed.
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        // Style is applied first; the transfer handler is then replaced only if it is null or a
        // UIResource, so a handler set by the application survives.
        updateStyle();
        final JColorChooser me = getJComponent();
        final TransferHandler th = me.getTransferHandler();
        if (th == null || th instanceof UIResource) {
            me.setTransferHandler(defaultTransferHandler);
        }
    }

    @Override
    protected void uninstallDefaults() {
        getContext().reset();
        // The context is reset before the base class removes its own defaults.
        super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @UnclarifiedRequirement
    @Override
    public JColorChooser getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JColorChooser> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null; // default direction
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(final CezanneContext<JColorChooser> ctx, final Graphics g) {
        // no painting
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Only changes the context reports as style-related cause a restyle; all other properties
        // are ignored.
        if (CezanneUtil.isStyleChange(evt, context)) {
            updateStyle();
        }
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @SuppressWarnings({ "BooleanMethodIsAlwaysInverted", "PMD.SimpleMethodName" })
    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit-testing uses the context's shape instead of the component bounds.
        return getContext().containsPoint(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    @Override
    protected AbstractColorChooserPanel[] getChooserPanels() {
        AbstractColorChooserPanel[] result = CHOOSER_PANELS.get(getContext());
        // A null result from the context falls back to Swing's standard chooser panels.
        if (result == null) {
            result = ColorChooserComponentFactory.getDefaultChooserPanels();
        }
        return result;
    }

    @Override
    protected JComponent createPanel() {
        final JComponent result = super.createPanel();
        // new Color(0, true) has alpha 0 (ARGB 0x00000000), so together with setOpaque(false) the
        // panel fills no background of its own.
        result.setOpaque(false);
        result.setBackground(new Color(0, true));
        return result;
    }
}
