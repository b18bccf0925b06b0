package de.gardarix;

import java.io.Serializable;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Base of the table models: keeps the listeners in a lazily created
 * {@link TableModelEventFirer}.
 */
public abstract class BoundTableModel implements TableModel, Serializable {

	private static final long serialVersionUID = 1L;

	protected TableModelEventFirer binding;

	protected TableModelEventFirer getBinding() {
		// Created on first use, so a model without listeners never creates the firer; adding and
		// removing both go through here.
		if (binding == null) {
			binding = new TableModelEventFirer(this);
		}
		return binding;
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		getBinding().addListener(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		getBinding().removeListener(l);
	}
}
