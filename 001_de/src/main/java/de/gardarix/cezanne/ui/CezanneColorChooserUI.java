/*
 * Colour-chooser delegate that binds a ComponentStyle2 in installUI, disposes it in uninstallUI
 * and registers itself as the style's host in between, re-registering on relevant property
 * changes. Painting goes through a scheme copy, and paint2 draws nothing of its own. State flags
 * come only from the cached component state. Chooser panels come from the style when it supplies
 * them, otherwise from Swing's default panels.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesColorChooser;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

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

@UiMarker
public class CezanneColorChooserUI extends CezanneColorChooserUI2
    implements ComponentView, CezannePropertiesColorChooser, PropertyChangeListener {

    @UiMarker
    public static ComponentUI createUI(JComponent jcomponent) {
        return new CezanneColorChooserUI();
    }

    protected ComponentStyle2<JColorChooser> context;

    @Override
    public void installUI(JComponent jcomponent) {
        // Bound before super.installUI so that context exists for any install hook the superclass
        // calls.
        context = CezanneUtils.bind((JColorChooser) jcomponent);

        super.installUI(jcomponent);
    }

    @Override
    public void uninstallUI(JComponent jcomponent) {
        // Context is disposed only after super.uninstallUI, so the uninstall hooks can still use
        // it.
        super.uninstallUI(jcomponent);

        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        context.setComponentHost(this);

        // A handler the application set is kept; a missing or UIResource handler is replaced by
        // the inherited defaultTransferHandler.
        TransferHandler transferHandler = colorChooser.getTransferHandler();
        if (transferHandler == null || transferHandler instanceof UIResource) {
            colorChooser.setTransferHandler(defaultTransferHandler);
        }
    }

    @Override
    protected void uninstallDefaults() {
        // Unlike installDefaults, this also runs the superclass step after releasing the scheme.
        copyScheme().release();
        super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        getColorChooser().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getColorChooser().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void setActive(ComponentStyle2 scheme, boolean active) {
    }

    public JColorChooser getColorChooser() {
        return context.getComponent();
    }

    @Override
    public ComponentStyle2<JColorChooser> copyScheme() {
        return context.forComponent(this);
    }

    /**
     * Only the cached component state; unlike the button delegate, no model bits are added.
     */
    @Override
    public int getFlags() {
        return ComponentStateCache.getState(getColorChooser());
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    /**
     * update passes true and paint passes false as the scheme's paint flag.
     */
    @Override
    public void update(Graphics graphics, JComponent jcomponent) {
        copyScheme().paint(this, graphics, true);
    }

    @Override
    public void paint(Graphics graphics, JComponent jcomponent) {
        copyScheme().paint(this, graphics, false);
    }

    @Override
    public void paint2(ComponentStyle2 scheme, Graphics g) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (CezanneUtils.isRelevantChange(event)) {
            context.setComponentHost(this);
        }
    }

    @Override
    protected AbstractColorChooserPanel[] createDefaultChooserPanels() {
        // A null result from the style falls back to ColorChooserComponentFactory's default
        // panels.
        AbstractColorChooserPanel[] result = AcceleratorFormatter.getChooserPanels(copyScheme());
        if (result == null) {
            result = ColorChooserComponentFactory.getDefaultChooserPanels();
        }

        return result;
    }

    @Override
    public JComponent getComponent2() {
        return getColorChooser();
    }

}
