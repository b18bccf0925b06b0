/*
 * Forwards table model changes to the TableSelectionBinder except row insertions and deletions, so
 * only UPDATE events reach handleEvent.
 */
package de.gardarix;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TableDataListener implements TableModelListener {

    final TableSelectionBinder delegate;

    protected TableDataListener(final TableSelectionBinder delegate) {
        this.delegate = delegate;
    }

    public void tableChanged(final TableModelEvent e) {

        /* ignore row insertions and deletions */
        int type = e.getType();

        // Structure changes and full data changes arrive as UPDATE events, so they are still
        // forwarded.
        if (type == TableModelEvent.INSERT
                || type == TableModelEvent.DELETE) {
            return;
        }

        /* forward event */
        this.delegate.handleEvent(e);
    }

}
