/*
 * Attaches itself to a TableModel as a listener and passes every table change to the shared
 * handleEvent.
 */
package de.gardarix;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableListenerAdapter extends AbstractModelAdapter implements TableModelListener {

	private static final long serialVersionUID = 1L;

	@Override
	public void bindValue(Object model) {
		((TableModel) model).addTableModelListener(this);
	}

	@Override
	public void unbindValue(Object model) {
		((TableModel) model).removeTableModelListener(this);
	}

	@Override
	public void tableChanged(TableModelEvent event) {
		// All event processing lives in handleEvent, which is also where subclasses such as
		// GuardedTableListener hook in through dispatchEvent.
		handleEvent(event);
	}

}
