package de.gardarix.cezanne.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * 
 * Simple {@link MouseAdapter} for the arrow button of a title pane.<br>
 * A single press toggles the popup menu. A left double click hides
 * the popup menu and clicks the close button.
 * <br><br>
 *
 */
class ArrowButtonMouseListener extends MouseAdapter {

    final WindowTitlePaneUI titlePane;


    ArrowButtonMouseListener(WindowTitlePaneUI titlePane) {
        super();
        this.titlePane = titlePane;
    }

    public void mousePressed(MouseEvent e) {
        if (e.getClickCount() == 1) {
            titlePane.togglePopupMenu();
        }
    }
    
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
            AbstractButton closeButton = titlePane.closeButton;
            if (closeButton != null) {
                titlePane.hidePopupMenu();
                closeButton.doClick();
            }
        }
    }
    
    

    /** the up folder icon of file choosers */
    public static final de.gardarix.cezanne.property.IconProperty ICON = new de.gardarix.cezanne.property.IconProperty("");

    public static javax.swing.Icon get(de.gardarix.cezanne.ComponentStyle2<?> style) {
        return ICON.getValue(style);
    }
}
