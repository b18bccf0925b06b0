package de.gardarix.cezanne.ui;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

/**
 * Toggle button of a desktop icon. Its popup menu is taken from the
 * owner of the desktop icon.
 */
class DesktopIconToggleButton extends JToggleButton {


    private static final long serialVersionUID = 1L;

    /**
     * Where does this icon toggle button belong.
     */
    final CezanneDesktopIconUI iconUi;

    /**
     * Creates a desktop icon toggle button using the text and the icon as
     * provided, and bounding it to the icon UI.
     *
     * @param iconUi The UI that owns the button.
     * @param text The text to be set to the button.
     * @param icon The icon to be set to the button.
     */
    DesktopIconToggleButton(final CezanneDesktopIconUI iconUi, final String text, final Icon icon) {
        super(text, icon);
        this.iconUi = iconUi;
    }

    /**
     * @see javax.swing.JComponent#getToolTipText()
     */
    @Override
    public String getToolTipText() {
        return getText();
    }

    /**
     * @see javax.swing.JComponent#getComponentPopupMenu()
     */
    @Override
    public JPopupMenu getComponentPopupMenu() {
        return iconUi.getDesktopIconOwner().getComponentPopupMenu();
    }
}
