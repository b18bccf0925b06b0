/*
 * Keeps a root pane's opaque flag in line with a component nested exactly three levels below it.
 * When the component is added or shown, its opacity is copied onto that root pane. When its parent
 * changes, the root pane it left gets the theme opacity back and the one it now sits in takes the
 * component's opacity.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.ui.CezanneRootPaneUI;
import de.gardarix.cezanne.util.log.AbstractLogger;

import java.awt.Component;
import java.awt.event.HierarchyEvent;

import javax.swing.JRootPane;
import javax.swing.plaf.RootPaneUI;

public class RootPaneOpacityHandler extends ComponentEventHandler {
    protected static final AbstractLogger log = AbstractLogger.getLogger(RootPaneOpacityHandler.class);
    
    @Override
    public void added(Component component) {
        JRootPane currentRoot = findRootPane(component);
        log.debug(this, strings[2] + ComponentUtil.describe(component) + strings[3] + ComponentUtil.describe(currentRoot));
        // On first addition there is no previous root pane, so only the current one is
        // synchronized.
        update(component, null, currentRoot);
    }
    
    @Override
    protected void onHierarchyChange(HierarchyEvent event) {
        if (!ComponentUtil.isParentChanged(event)) {
            return;
        }
        Component component = event.getComponent();
        // The previous root pane comes from the event, the current one from the component's
        // present ancestors; either may be null.
        JRootPane previousRoot = ComponentUtil.findRootPane(event);
        JRootPane currentRoot = findRootPane(component);
        log.debug(this, strings[9] + ComponentUtil.describe(event.getChanged()) + strings[8] + ComponentUtil.describe(event.getChangedParent()));
        update(component, previousRoot, currentRoot);
    }
    
    /**
     * Restores the old root pane before syncing the new one, so if both are the same pane the
     * component's opacity wins.
     */
    protected void update(Component component, JRootPane previousRoot, JRootPane currentRoot) {
        if (previousRoot != null) {
            applyThemeOpacity(previousRoot);
        }
        if (currentRoot != null) {
            syncOpacity(component, currentRoot);
        }
    }
    
    @Override
    protected void onShown(Component component) {
        JRootPane rootPane = findRootPane(component);
        if (rootPane == null) {
            return;
        }
        log.debug(this, strings[4] + ComponentUtil.describe(component) + strings[5] + ComponentUtil.describe(rootPane));
        syncOpacity(component, rootPane);
    }
    
    protected void syncOpacity(Component component, JRootPane rootPane) {
        boolean opaque = component.isOpaque();
        log.debug(this, strings[0] + opaque + strings[1] + ComponentUtil.describe(rootPane));
        rootPane.setOpaque(opaque);
    }
    
    protected void applyThemeOpacity(JRootPane rootPane) {
        RootPaneUI ui = rootPane.getUI();
        if (ui instanceof CezanneRootPaneUI) {
            // Opacity is read from a copy of the scheme held by this root pane's Cezanne UI.
            boolean opaque = ((CezanneRootPaneUI) ui).copyScheme().isOpaque();
            log.debug(this, strings[7] + opaque + strings[1] + ComponentUtil.describe(rootPane));
            rootPane.setOpaque(opaque);
        } else {
            log.debug(this, strings[6] + ComponentUtil.describe(rootPane));
            // Root panes without the Cezanne UI fall back to opaque.
            rootPane.setOpaque(true);
        }
    }
    
    /**
     * Returns the component's great-grandparent only when it is a root pane and
     * ComponentUtil.isExcludedWindow accepts the component; a shorter ancestor chain or any other
     * ancestor gives null.
     */
    protected JRootPane findRootPane(Component component) {
        if (!ComponentUtil.isExcludedWindow(component)) {
            return null;
        }
        if (component.getParent() == null) {
            return null;
        }
        if (component.getParent().getParent() == null) {
            return null;
        }
        if (component.getParent().getParent().getParent() == null) {
            return null;
        }
        if (!(component.getParent().getParent().getParent() instanceof JRootPane)) {
            return null;
        }
        return (JRootPane) component.getParent().getParent().getParent();
    }
    private static final String[] strings = { "", "", "", "", "", "", "", "", "", "" };

}
