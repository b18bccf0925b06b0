package de.gardarix.cezanne.util;

import java.awt.Component;
import java.awt.event.HierarchyEvent;

/**
 * Watches the components handed to it: hierarchy changes and property changes
 * are passed to {@link #onHierarchyChange(HierarchyEvent)} and {@link #onShown(Component)}.
 */
public abstract class ComponentEventHandler {

    /**
     * The same listener instances go to every watched component, so removed finds and detaches
     * exactly them.
     */
    protected final HierarchyForwarder hierarchyForwarder = new HierarchyForwarder(this);

    protected final PropertyForwarder propertyForwarder = new PropertyForwarder(this);

    /**
     * Starts watching the component.
     */
    public void added(Component component) {
        component.addHierarchyListener(hierarchyForwarder);
        component.addPropertyChangeListener(propertyForwarder);
    }

    /**
     * Stops watching the component.
     */
    public void removed(Component component) {
        // Must get a component passed to added; otherwise nothing is removed.
        component.removeHierarchyListener(hierarchyForwarder);
        component.removePropertyChangeListener(propertyForwarder);
    }

    protected abstract void onHierarchyChange(HierarchyEvent event);

    protected abstract void onShown(Component component);
}
