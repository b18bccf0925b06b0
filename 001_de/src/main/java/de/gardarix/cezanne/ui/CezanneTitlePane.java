package de.gardarix.cezanne.ui;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

/**
 * The title pane of internal frames and of their desktop icons. It clears the
 * rollover state of its buttons when it leaves the component tree.
 */
public class CezanneTitlePane extends BasicInternalFrameTitlePane {

    private static final long serialVersionUID = 1L;

    public CezanneTitlePane(JInternalFrame f) {
        super(f);
        // Registered once in the constructor, so the same listener serves every time the pane is
        // removed from and added to a hierarchy.
        addAncestorListener(new RolloverResetListener(this));
    }

    /**
     * @return the button that opens the system menu
     */
    public AbstractButton getSystemMenuButton() {
        // These getters hand out the protected buttons of BasicInternalFrameTitlePane themselves,
        // not copies.
        return windowMenu;
    }

    public AbstractButton getCloseButton() {
        return closeButton;
    }

    public AbstractButton getIconButton() {
        return iconButton;
    }

    public AbstractButton getMaxButton() {
        return maxButton;
    }
}
