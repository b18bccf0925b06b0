/*
 * Listens to the child list models of a CompositeListModel and passes each event back to the owner
 * along with the array position of the child that sent it.
 */
package de.gardarix;

import java.util.EventObject;

import javax.swing.event.ListDataEvent;

public class ListDataIndexListener extends ListModelListener {

    private static final long serialVersionUID = 1L;

    final CompositeListModel owner;

    protected ListDataIndexListener(final CompositeListModel owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void dispatchEvent(final EventObject evt) {
        final ListDataEvent event = (ListDataEvent) evt;
        this.owner.dispatchEvent(this.indexOf(event), event);
    }

    /**
     * Matches the event source by identity against owner.children and returns -1 when the source
     * is not in the array; that -1 is dispatched unchanged.
     */
    protected int indexOf(final ListDataEvent event) {

        final Object source = event.getSource();

        for (int i = 0; i < this.owner.children.length; i++) {
            if (source == this.owner.children[i]) {
                return i;
            }
        }

        return -1;
    }

}
