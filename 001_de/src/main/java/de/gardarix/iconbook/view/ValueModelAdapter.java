package de.gardarix.iconbook.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import de.gardarix.iconbook.IconBook;

/**
 * Ends the editing of the detail view when its separate window is closed.
 */
class ValueModelAdapter extends WindowAdapter {

	final DefaultCardKeyProvider provider;
	final IconBook iconBook;

	ValueModelAdapter(DefaultCardKeyProvider provider, IconBook iconBook) {
		this.provider = provider;
		this.iconBook = iconBook;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the window sets the toggle to FALSE, which ends the detail editing.
		iconBook.getToggleModel().setValue(Boolean.FALSE);
	}
}
