/*
 * Moves the desktop icon of a frame into the icon bar when the frame is iconified, and back to the
 * desktop pane before it is restored, then lets the bar lay itself out again.
 */
package de.gardarix.cezanne.ui;

import java.awt.Container;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * The desktop manager that puts the icons of iconified frames into the icon
 * bar of the desktop pane.
 */
public class IconPaneDesktopManager extends DefaultDesktopManager {

    private static final long serialVersionUID = 1L;

    protected final ModelContext iconPane;

    public IconPaneDesktopManager(ModelContext iconPane) {
        this.iconPane = iconPane;
    }

    @Override
    public void iconifyFrame(JInternalFrame f) {
        super.iconifyFrame(f);
        JInternalFrame.JDesktopIcon icon = f.getDesktopIcon();
        // Skipped when the icon already sits in the bar; removing the listener before adding it
        // keeps the frame from holding it twice.
        if (icon != null && icon.getParent() != iconPane) {
            Container parent = icon.getParent();
            if (parent != null) {
                parent.remove(icon);
            }
            iconPane.add(icon);
            f.removeComponentListener(iconPane);
            f.addComponentListener(iconPane);
        }
        iconPane.relayout();
    }

    @Override
    public void deiconifyFrame(JInternalFrame f) {
        JInternalFrame.JDesktopIcon icon = f.getDesktopIcon();
        JDesktopPane desktop = f.getDesktopPane();
        // The base class adds the restored frame to the icon's parent, so the icon has to be back
        // in the desktop pane first.
        if (icon != null && desktop != null && icon.getParent() == iconPane) {
            iconPane.remove(icon);
            desktop.add(icon);
        }
        super.deiconifyFrame(f);
        iconPane.relayout();
    }
}
