/*
 * Attaches itself as a ListDataListener to a ListModel when bound and detaches when unbound,
 * sending every kind of list event into the inherited handleEvent.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ListModelListener extends AbstractModelAdapter implements ListDataListener {

    private static final long serialVersionUID = 1L;

    public ListModelListener() {
        super();
    }

    public ListModelListener(final ValueModel observable) {
        super(observable);
    }

    /**
     * The model must be a ListModel; any other type fails the cast with ClassCastException.
     */
    @Override
    public void bindValue(final Object model) {
        ((ListModel) model).addListDataListener(this);
    }

    /**
     * Must receive the same ListModel that was bound, or this listener stays registered on the
     * original.
     */
    @Override
    public void unbindValue(final Object model) {
        ((ListModel) model).removeListDataListener(this);
    }

    public void contentsChanged(final ListDataEvent e) {
        this.handleEvent(e);
    }

    public void intervalAdded(final ListDataEvent e) {
        this.handleEvent(e);
    }

    public void intervalRemoved(final ListDataEvent e) {
        this.handleEvent(e);
    }

}
