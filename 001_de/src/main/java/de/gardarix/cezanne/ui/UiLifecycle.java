package de.gardarix.cezanne.ui;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPopupMenu;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;

/**
 * The region of the icon column of a popup menu, painted in the bounds set before each paint.
 */
public class UiLifecycle extends AbstractComponentRenderer<CezannePopupMenuUI, JPopupMenu> {

    protected final Rectangle bounds = new Rectangle();

    public UiLifecycle(CezannePopupMenuUI ui) {
        super(ui, BindingSettings.DEFAULT_SETTINGS);
    }

    public ComponentStyle2<JPopupMenu> getStyle() {
        return copyScheme();
    }

    public void setBounds(Rectangle bounds) {
        this.bounds.setBounds(bounds);
    }

    public void paint(Graphics g) {
        if (bounds.isEmpty()) {
            return;
        }
        copyScheme().paintBounds(g, bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
