/*
 * ComponentView for a JMenuItem that also hands out the item's MenuItemAccelerator UI.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.ui.MenuItemAccelerator;

import javax.swing.JMenuItem;

public interface MenuItemComponent<T extends JMenuItem> extends ComponentView<T> {
    public MenuItemAccelerator<T> getMenuItemUI();
}
