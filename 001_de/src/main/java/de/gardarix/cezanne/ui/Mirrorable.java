package de.gardarix.cezanne.ui;

import java.awt.Component;

/**
 * A menu item that stands in for a component of a tool bar (e.g. in its
 * overflow menu) and follows that component's state.
 */
public interface Mirrorable {

    /**
     * @return true if the item can stand in for components
     */
    public boolean canSelect();

    /**
     * @return true if the item can stand in for the given component
     */
    public boolean accepts(Component target);

    /**
     * Creates an item that stands in for the given component.
     */
    public Component createFor(Component target);
}
