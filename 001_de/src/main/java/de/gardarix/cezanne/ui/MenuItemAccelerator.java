package de.gardarix.cezanne.ui;

import javax.swing.JMenuItem;
import javax.swing.UIManager;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.MenuItemComponent;
import de.gardarix.cezanne.property.region.CezannePropertiesMenuItemAccelerator;

/**
 * The region of the accelerator text of a menu item, styled apart from the item.
 *
 * @param <T> the type of the menu item
 */
public class MenuItemAccelerator<T extends JMenuItem> extends AbstractComponentRenderer<MenuItemComponent<T>, T>
        implements CezannePropertiesMenuItemAccelerator {

    public MenuItemAccelerator(MenuItemComponent<T> ui, BindingSettings settings) {
        super(ui, settings);
    }


    /**
     * @return the text put between the modifiers and the key of an accelerator
     */
    public String getAccelerator() {
        // Read on every call and falls back to "+" when the look and feel defines none, as in
        // Ctrl+S.
        String delimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
        return delimiter == null ? "+" : delimiter;
    }
}
