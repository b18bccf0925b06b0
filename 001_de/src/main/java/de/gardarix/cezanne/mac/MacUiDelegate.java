/*
 * Tracks Swing components for the Mac environment, handing root panes to a window handler and
 * popup menus and tooltips to an opacity handler, and changes window translucency by rewriting
 * only the alpha of the window's background color. isSupported creates both handlers, so it must
 * run before register or unregister, which would otherwise hit null fields.
 */
package de.gardarix.cezanne.mac;

import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.EnvironmentManager;
import de.gardarix.cezanne.PropertyHandler;
import de.gardarix.cezanne.util.RootPaneOpacityHandler;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolTip;

/**
 * Mac implementation of the environment manager.
 */
public class MacUiDelegate extends EnvironmentManager {
    
    protected WindowStateHandler windowHandler;

    protected RootPaneOpacityHandler popupHandler;

    public static boolean enabled;
    
    @Override
    public boolean isSupported() throws Throwable {
        
        windowHandler = new WindowStateHandler(this);
        popupHandler = new RootPaneOpacityHandler();

        return true;
    }
    
    
    @Override
    public <T extends JComponent> void register(ComponentView<T> view) {
        // Only root panes reach the window handler and only popups and tooltips reach the popup
        // handler; other components are ignored.
        JComponent comp = view.getComponent2();
        
        if (comp instanceof JRootPane) {
            windowHandler.added(comp);
        }
        
        if (comp instanceof JPopupMenu || comp instanceof JToolTip) {
            popupHandler.added(comp);
        }
    }
    
    @Override
    public <T extends JComponent> void unregister(ComponentView<T> view) {
        // Unlike register, removal is sent to both handlers whatever the component type.
        JComponent comp = view.getComponent2();
        windowHandler.removed(comp);
        popupHandler.removed(comp);
    }
    
    @Override
    protected PropertyHandler createHandler() {
        return new Flags();
        
    }
    
    /**
     * @return the window settings the delegate changes, which it keeps itself
     */
    public MacUiDelegate getSettings() {
        return this;
    }

    /**
     * @return true if the background of the window is translucent
     */
    public boolean isTranslucent(java.awt.Window window) {
        java.awt.Color background = window.getBackground();
        // A null background counts as opaque; alpha 128 or 0 gives true, alpha 255 gives false.
        return background != null && background.getAlpha() < 255;
    }

    /**
     * Makes the background of the window translucent or opaque, where the window supports it.
     */
    public void setTranslucent(java.awt.Window window, boolean translucent) {
        java.awt.Color background = window.getBackground();
        if (background == null) {
            background = java.awt.Color.WHITE;
        }
        try {
            // Red, green and blue are kept and only alpha changes: 0 for translucent, 255 for
            // opaque; a missing background is first replaced by white.
            window.setBackground(new java.awt.Color(background.getRed(), background.getGreen(), background.getBlue(),
                    translucent ? 0 : 255));
        } catch (UnsupportedOperationException | java.awt.IllegalComponentStateException e) {
            // A window that refuses the change is logged and left as it was, and the caller sees
            // no exception.
            Flags.log(this, e.toString());
        }
    }

}
