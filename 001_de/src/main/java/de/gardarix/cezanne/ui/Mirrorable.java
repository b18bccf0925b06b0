package de.gardarix.cezanne.ui;

import java.awt.Component;

/**
 * A menu item that stands in for a component of a tool bar in its overflow
 * menu and follows that component's state.
 */
public interface Mirrorable extends ComponentChooser {

    /**
     * @return true if the item can stand in for components
     */
    public boolean canSelect();

    /**
     * Creates an item that stands in for the given component.
     */
    public Component createFor(Component target);

    @Override
    public default boolean isActive() {
        // Active only while the item can stand in for components.
        return canSelect();
    }

    @Override
    public default Component resolve(Component c) {
        return createFor(c);
    }
}
