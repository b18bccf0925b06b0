package de.gardarix.cezanne.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes the property changes of the view of a scroll pane to the
 * {@link CezanneScrollPaneTracker}, which tells the scroll pane's adapter.
 */
public class PropertyForwarder implements PropertyChangeListener {

    /**
     * The tracker is fixed for the listener's whole life and must not be null, since every event
     * is passed to it.
     */
    protected final CezanneScrollPaneTracker owner;

    public PropertyForwarder(CezanneScrollPaneTracker owner) {
        this.owner = owner;
    }

    /**
     * The 2 is the number of steps from the event's source up to the scroll pane.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // view -> viewport -> scroll pane
        owner.forwardToScrollPane(evt.getSource(), 2, evt.getPropertyName());
    }
}
