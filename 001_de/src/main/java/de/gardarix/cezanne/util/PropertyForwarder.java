/*
 * Turns any property change whose source is a component into a call to the handler's onShown,
 * whatever property changed; events from non-component sources are dropped.
 */
package de.gardarix.cezanne.util;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PropertyForwarder implements PropertyChangeListener {

    protected ComponentEventHandler handler;

    public PropertyForwarder(ComponentEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object o =  evt.getSource();
        if (o instanceof Component) {
            handler.onShown((Component) o);
        }
    }
}
