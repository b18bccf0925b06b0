/*
 * Passes every PropertyChangeEvent unchanged to the wrapped ListenerTracker's propertyChanged.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PropertyChangeForwarder implements PropertyChangeListener {

    final ListenerTracker delegate;

    protected PropertyChangeForwarder(final ListenerTracker delegate) {
        this.delegate = delegate;
    }

    public void propertyChange(final PropertyChangeEvent evt) {
        this.delegate.propertyChanged(evt);
    }

}
