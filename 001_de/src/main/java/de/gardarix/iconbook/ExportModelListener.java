/*
 * One-shot list listener that starts its ExportTask once the watched model holds at least one
 * item, then stops listening.
 */
package de.gardarix.iconbook;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Starts an export that waited for its empty list once icons arrive.
 */
class ExportModelListener implements ListDataListener {

	final ExportTask task;
	final ListModel model;

	ExportModelListener(ExportTask task, ListModel model) {
		this.task = task;
		this.model = model;
	}

	protected void restart() {
		if (model.getSize() == 0)
			return;
		// The listener is removed before the task runs, so later list events cannot start the
		// export again.
		model.removeListDataListener(this);
		task.actionPerformed(null);
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		restart();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		restart();
	}
}
