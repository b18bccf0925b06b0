/*
 * Relays every hierarchy event it receives to the wrapped handler's onHierarchyChange, so that
 * handler can react to parent changes without being a listener itself.
 */
package de.gardarix.cezanne.util;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

public class HierarchyForwarder implements HierarchyListener {
    
    protected ComponentEventHandler handler;
    
    public HierarchyForwarder(ComponentEventHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void hierarchyChanged(HierarchyEvent event) {
        handler.onHierarchyChange(event);
    }
    
}
