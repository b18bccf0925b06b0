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
        JComponent comp = view.getComponent2();
        windowHandler.removed(comp);
        popupHandler.removed(comp);
    }
    
    @Override
    protected PropertyHandler createHandler() {
        return new Flags();
        
    }
    
}
