/*
 * Passes list model events on to its owner as a model change through owner.fireModelChanged, and
 * drops every event that arrives while isEditing returns true.
 */
package unnamed;

import de.gardarix.ListModelListener;

import java.util.EventObject;

/**
 * List model listener bound to owner.
 */
public class EventRelay extends ListModelListener {
	private static final long serialVersionUID = 1L;
	final ListBackedModel owner;
    
	protected EventRelay(ListBackedModel owner) {
		this.owner = owner;
	}
	
    @Override
	protected void dispatchEvent(EventObject event) {
        if (!isEditing()) {
            owner.fireModelChanged();
        }
	}
	
    public static int count;
}
