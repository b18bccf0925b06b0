/*
 * Paints a viewport through a bound style object that is created when the UI is installed and
 * disposed when it is removed. The style is given this UI as its host on install and again on each
 * relevant property change, and every paint call fetches a scheme from it for this UI. The binding
 * must exist before the base install steps run, because they call back into installDefaults.
 */
package de.gardarix.cezanne.ui;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicViewportUI;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesViewport;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public class CezanneViewportUI extends BasicViewportUI implements ComponentView<JViewport>, CezannePropertiesViewport, PropertyChangeListener {

    @UiMarker
    public static ComponentUI createUI(JComponent host) {
        return new CezanneViewportUI();
    }

    /**
     * Bound in installUI and set back to null in uninstallUI; most methods here read it and assume
     * it is set.
     */
    protected ComponentStyle2<JViewport> delegate;

    // installation

    @Override
    public void installUI(JComponent host) {
        // Must come before super.installUI, which calls installDefaults, and that method already
        // uses the delegate.
        delegate = CezanneUtils.bind((JViewport) host);
        super.installUI(host);
        host.addPropertyChangeListener(this);
    }

    @Override
    public void uninstallUI(JComponent host) {
        host.removePropertyChangeListener(this);
        // The base uninstall calls uninstallDefaults, which still reaches the delegate through
        // copyScheme, so the delegate is disposed only afterwards.
        super.uninstallUI(host);
        delegate.dispose();
        delegate = null;
    }

    @Override
    protected void installDefaults(JComponent host) {
        super.installDefaults(host);
        delegate.setComponentHost(this);
    }

    @Override
    protected void uninstallDefaults(JComponent host) {
        copyScheme().release();
        super.uninstallDefaults(host);
    }

    // public interface methods

    public ComponentStyle2<JViewport> getComponentStyle() {
        return copyScheme();
    }

    @Override
    public JViewport getComponent2() {
        return delegate.getComponent();
    }

    @Override
    public ComponentStyle2<JViewport> copyScheme() {
        return delegate.forComponent(this);
    }

    @Override
    public int getFlags() {
        return ComponentStateCache.getState(getComponent2());
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    @Override
    public void setActive(ComponentStyle2<JViewport> scheme, boolean active) {
    }

    @Override
    public void update(Graphics graphics, JComponent host) {
        // update passes true and paint passes false to the same scheme call; paint2 is empty, so
        // the style does all the drawing.
        copyScheme().paint(this, graphics, true);
    }

    @Override
    public void paint(Graphics graphics, JComponent c) {
        copyScheme().paint(this, graphics, false);
    }

    @Override
    public void paint2(ComponentStyle2<JViewport> scheme, Graphics graphics) {
        // empty
    }

    // component properties listeners

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Relevant changes hand this UI to the style again, as installDefaults did on install.
        if (CezanneUtils.isRelevantChange(evt)) {
            delegate.setComponentHost(this);
        }
    }
}
