package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.util.log.AbstractLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Base class to handle opacity of windows. Subclasses decide how the opacity is applied to the
 * window.
 */
public abstract class AbstractWindowOpacityHandler extends ComponentEventHandler {
    protected static final AbstractLogger log = AbstractLogger.getLogger(AbstractWindowOpacityHandler.class);
    
    /** Component listener that is attached to the parent window of a root pane. */
    protected HiddenRootPaneListener listener = new HiddenRootPaneListener(this); 
    
    @Override
    public void removed(Component component) {
        super.removed(component);
        Window window = SwingUtilities.getWindowAncestor(component);
        if (window != null) {
            log.debug(this, strings[1] + ComponentUtil.describe(window));
            window.removeComponentListener(listener);
        } 
    }
    
    /**
     * When added, immediately synchronizes opacity.
     * @param component Component that has been added.
     */
    @Override
    public void added(Component component) {
        adjustWindow(component);
    }
    
    /**
     * Handles parent changes of root panes within windows: attaches the component listener to the
     * parent window when the root pane is attached, and removes it when the root pane is detached.
     * 
     * @param event Hierarchy event being published.
     */
    @Override
    protected void onHierarchyChange(HierarchyEvent event) {
        if ((event.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != HierarchyEvent.PARENT_CHANGED) {
            return;
        }
        if (!(event.getChanged() instanceof JRootPane)) {
            return;
        } 
        if (!(event.getChangedParent() instanceof Window)) {
            return;
        }
        log.debug(this, strings[4] + ComponentUtil.describe(event.getChanged()) + strings[3] + ComponentUtil.describe(event.getChangedParent()));
        final JRootPane rootPane = (JRootPane) event.getChanged();
        final Window window = (Window) event.getChangedParent(); 
        if (rootPane.getParent() == window) {
            onRootPaneAttached(rootPane, window);
        } else {
            onRootPaneDetached(rootPane, window);
        }
    }
    
    /**
     * Handles removal of a root pane from its window.
     *  
     * @param rootPane Root pane being detached.
     * @param window Window in which root pane was attached.
     */
    protected void onRootPaneDetached(final JRootPane rootPane, final Window window) {
        log.debug(this, strings[2] + ComponentUtil.describe(rootPane) + strings[0] + ComponentUtil.describe(window));
        log.debug(this, strings[1] + ComponentUtil.describe(window));
        window.removeComponentListener(listener);
    }
    
    /**
     * Handles addition of a root pane to a window.
     * 
     * @param rootPane Root pane being attached.
     * @param window Window in which root pane is being attached.
     */
    protected void onRootPaneAttached(final JRootPane rootPane, final Window window) {
        log.debug(this, strings[2] + ComponentUtil.describe(rootPane) + strings[5] + ComponentUtil.describe(window));
        boolean found = false;
        for (final ComponentListener item : window.getComponentListeners()) {
            if (item == listener) {
                found = true;
                break;
            }
        }
        if (!found) {
            log.debug(this, strings[6] + ComponentUtil.describe(window));
            window.addComponentListener(listener);
        }
        adjustWindow(rootPane);
    }
    
    /**
     * Determines window to adjust: makes sure size is larger than 0 and applies the root pane's
     * opacity.
     * 
     * @param component Component under reconsideration.
     */
    protected void adjustWindow(Component component) {
        if (!(component instanceof JRootPane)) {
            return;
        }
        JRootPane pane = (JRootPane) component;
        CezanneLookAndFeel lookAndFeel = CezanneLookAndFeel.fromComponent(pane);
        if (lookAndFeel == null) {
            return;
        }
        if (!lookAndFeel.getSwingConfigurator().isWindowTranslucencyEnabled()) {
            return;
        }
        Container parent = pane.getParent();
        if (!(parent instanceof Window)) {
            return;
        } 
        Window window = (Window) parent;
        int width = window.getWidth();
        int height = window.getHeight();
        if (width < 1 || height < 1) {
            window.setSize(Math.max(width, 1), Math.max(height, 1));
        }
        applyOpacity(window, pane.isOpaque());
    }
    
    /**
     * Applies the root pane's opacity to the window.
     * 
     * @param window Window whose opacity needs to be synchronized.
     * @param opaque Whether root pane is considered opaque.
     */
    protected abstract void applyOpacity(Window window, boolean opaque);
    
    @Override
    protected void onShown(Component component) {
        log.debug(this, strings[7] + ComponentUtil.describe(component));
        adjustWindow(component);
    }
    
    private static final String[] strings = { "", "", "", "", "", "", "", "" };

}
