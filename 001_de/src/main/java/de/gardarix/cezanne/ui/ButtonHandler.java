package de.gardarix.cezanne.ui;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * Stands in for the tool bar buttons that have an action in the overflow
 * menu: a menu item with the same action.
 */
public class ButtonHandler implements ComponentChooser {

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean accepts(Component c) {
        // Only buttons with an action qualify, because the menu item is built from that action
        // alone.
        return c instanceof AbstractButton && ((AbstractButton) c).getAction() != null;
    }

    @Override
    public Component resolve(Component c) {
        // Creates a new item on every call. It shares the action, so its text and enabled state
        // follow the button's.
        return new JMenuItem(((AbstractButton) c).getAction());
    }
}
