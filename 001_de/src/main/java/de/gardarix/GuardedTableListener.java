/*
 * Passes table events to the delegate only while no edit is in progress, so changes raised during
 * an edit are dropped.
 */
package de.gardarix;

import java.util.EventObject;

import javax.swing.event.TableModelEvent;

public class GuardedTableListener extends TableListenerAdapter {

	private static final long serialVersionUID = 1L;

	final TableModelAdapter delegate;

	protected GuardedTableListener(TableModelAdapter delegate) {
		super();
		this.delegate = delegate;
	}

	@Override
	protected void dispatchEvent(EventObject evt) {
		if (!isEditing()) {
			// Events reach this point through the adapter's handleEvent, and the cast assumes they
			// are TableModelEvents.
			delegate.tableChanged((TableModelEvent) evt);
		}
	} 

}
