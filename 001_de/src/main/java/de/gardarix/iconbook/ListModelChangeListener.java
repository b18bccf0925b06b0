package de.gardarix.iconbook;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Rebuilds the series of the application when its icon list changes.
 */
class ListModelChangeListener implements ListDataListener {

	final IconBookApp app;

	ListModelChangeListener(IconBookApp app) {
		this.app = app;
	}

	/**
	 * Any kind of list change rebuilds all the models; no event data is read.
	 */
	@Override
	public void intervalAdded(ListDataEvent e) {
		app.reloadModels();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		app.reloadModels();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		app.reloadModels();
	}
}
