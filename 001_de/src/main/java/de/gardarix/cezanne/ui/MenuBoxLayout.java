package de.gardarix.cezanne.ui;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.plaf.UIResource;

/**
 * The layout of popup menus: the items one below the other.
 */
public class MenuBoxLayout extends BoxLayout implements UIResource {

    private static final long serialVersionUID = 1L;

    public MenuBoxLayout(Container target, int axis) {
        // As a UIResource it counts as installed by the look and feel.
        super(target, axis);
    }
}
