/*
 * Base listener whose propertyChange does nothing. refresh calls propertyChange with a null event,
 * so any subclass override must accept null; it returns this for chaining.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NoOpPropertyChangeListener implements PropertyChangeListener {

    protected NoOpPropertyChangeListener() {
    }

    public void propertyChange(final PropertyChangeEvent event) {
        // do nothing
    }

    public NoOpPropertyChangeListener refresh() {
        this.propertyChange(null);
        return this;
    }

}
