package de.gardarix.cezanne.ui;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * Keeps the menus of a tool bar in the tool bar: they are not moved to its overflow menu.
 */
public class MenuHandler implements ComponentChooser {

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean accepts(Component c) {
        return c instanceof JMenu;
    }

    @Override
    public Component resolve(Component c) {
        return c;
    }
}
