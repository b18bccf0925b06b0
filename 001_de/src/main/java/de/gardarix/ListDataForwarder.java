/*
 * Funnels all three ListDataListener callbacks into the wrapped AbstractSelectionBinder's single
 * onDataChanged method. Additions, removals and content changes therefore take the same path, and
 * the binder reads the kind of change from the event itself.
 */
package de.gardarix;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ListDataForwarder implements ListDataListener {

    final AbstractSelectionBinder delegate;

    protected ListDataForwarder(final AbstractSelectionBinder delegate) {
        this.delegate = delegate;
    }


    public void contentsChanged(final ListDataEvent e) {
        this.delegate.onDataChanged(e);
    }

    public void intervalAdded(final ListDataEvent e) {
        this.delegate.onDataChanged(e);
    }

    public void intervalRemoved(final ListDataEvent e) {
        this.delegate.onDataChanged(e);
    }

}
