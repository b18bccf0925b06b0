/*
 * Table listener that hands every event from a wrapped table model to the owning adapter's
 * tableChanged.
 */
package de.gardarix;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TableModelForwarder implements TableModelListener {
	final TableModelAdapter target;
	
	public TableModelForwarder(TableModelAdapter model) {
		target = model;
	}
	
	@Override
	public void tableChanged(TableModelEvent event) {
		target.tableChanged(event);
	}
}
