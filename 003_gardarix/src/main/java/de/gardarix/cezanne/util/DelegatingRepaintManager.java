/*
 * Forwards every RepaintManager operation that this class overrides to a held delegate manager.
 * install and uninstall also swap the delegate's MethodCallExpression target: install saves the
 * delegate's current target and points it at this manager's own target, and uninstall puts the
 * saved one back. While the delegate paints dirty regions, a field on this manager, reached
 * through SafeField, is held true. Call install before uninstall, because uninstall restores
 * whatever install saved.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * The {@link DelegatingRepaintManager} forwards calls to an underlying {@link RepaintManager delegate}.
 *
 * @see #install()
 * @see #uninstall()
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class DelegatingRepaintManager extends ReplacingRepaintManager {

    private static final String fieldName = "";

    /**
     * Accessor for a Boolean field declared on RepaintManager, looked up by fieldName;
     * paintDirtyRegions writes it on this instance, not on the delegate.
     */
    protected static final SafeField<Boolean> paintingFlag = new SafeField<Boolean>(RepaintManager.class, DelegatingRepaintManager.fieldName);

    /**
     * The {@link RepaintManager} to which to delegate.
     */
    protected RepaintManager delegate;

    /**
     * Holds the delegate's target from before install so uninstall can restore it; it is null
     * before install and again after uninstall.
     */
    protected Runnable previousManager;

    @Override
    public void install() {
        super.install();

        // Read the old target before overwriting it, or it would be lost; this needs the delegate
        // to be set already.
        this.previousManager = MethodCallExpression.getTarget(this.delegate);
        MethodCallExpression.setTarget(this.delegate, MethodCallExpression.getTarget(this));
    }

    @Override
    public void uninstall() {
        // Restore the delegate's target before super.uninstall, the reverse of the order in
        // install.
        MethodCallExpression.setTarget(this.delegate, this.previousManager);
        this.previousManager = null;
        super.uninstall();
    }

    @Override
    protected void setDelegate(final RepaintManager pDelegate) {
        // The superclass receives the same delegate, so both levels see one manager; a null
        // argument leaves this.delegate null.
        super.setDelegate(pDelegate);

        if (pDelegate == null) {
            this.delegate = null;
        } else {
            this.delegate = pDelegate;
        }
    }

    @Override
    public void addInvalidComponent(final JComponent c) {
        // This and the other plain forwarding methods have no null check, so they need a delegate
        // to be set; only validateInvalidComponents and paintDirtyRegions tolerate a null one.
        this.delegate.addInvalidComponent(c);
    }

    @Override
    public void removeInvalidComponent(final JComponent c) {
        this.delegate.removeInvalidComponent(c);
    }

    @Override
    public void addDirtyRegion(final JComponent c, final int x, final int y, final int w, final int h) {
        this.delegate.addDirtyRegion(c, x, y, w, h);
    }

    @Override
    public void addDirtyRegion(final Window window, final int x, final int y, final int w, final int h) {
        this.delegate.addDirtyRegion(window, x, y, w, h);
    }

    @Override
    public void addDirtyRegion(final Applet applet, final int x, final int y, final int w, final int h) {
        this.delegate.addDirtyRegion(applet, x, y, w, h);
    }

    @Override
    public Rectangle getDirtyRegion(final JComponent aComponent) {
        return this.delegate.getDirtyRegion(aComponent);
    }

    @Override
    public void markCompletelyDirty(final JComponent aComponent) {
        this.delegate.markCompletelyDirty(aComponent);
    }

    @Override
    public void markCompletelyClean(final JComponent aComponent) {
        this.delegate.markCompletelyClean(aComponent);
    }

    @Override
    public boolean isCompletelyDirty(final JComponent aComponent) {
        return this.delegate.isCompletelyDirty(aComponent);
    }

    @Override
    public void validateInvalidComponents() {
        // A null delegate makes validation a no-op instead of a failure.
        if (this.delegate == null) {
            return;
        }
        this.delegate.validateInvalidComponents();
    }

    @Override
    public void paintDirtyRegions() {
        if (this.delegate == null) {
            return;
        }
        try {
            // raise the flag while the delegate paints, reset it afterwards
            DelegatingRepaintManager.paintingFlag.set(this, true);
            this.delegate.paintDirtyRegions();
        } finally {
            // Being in finally, the reset also runs when the delegate's painting throws, so the
            // flag is never left true.
            DelegatingRepaintManager.paintingFlag.set(this, false);
        }
    }

    @Override
    public Image getOffscreenBuffer(final Component c, final int proposedWidth, final int proposedHeight) {
        return this.delegate.getOffscreenBuffer(c, proposedWidth, proposedHeight);
    }

    @Override
    public Image getVolatileOffscreenBuffer(final Component c, final int proposedWidth, final int proposedHeight) {
        return this.delegate.getVolatileOffscreenBuffer(c, proposedWidth, proposedHeight);
    }

    @Override
    public void setDoubleBufferMaximumSize(final Dimension d) {
        this.delegate.setDoubleBufferMaximumSize(d);
    }

    @Override
    public Dimension getDoubleBufferMaximumSize() {
        return this.delegate.getDoubleBufferMaximumSize();
    }

    @Override
    public void setDoubleBufferingEnabled(final boolean aFlag) {
        this.delegate.setDoubleBufferingEnabled(aFlag);
    }

    @Override
    public boolean isDoubleBufferingEnabled() {
        return this.delegate.isDoubleBufferingEnabled();
    }
}
