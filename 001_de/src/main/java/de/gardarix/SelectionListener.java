package de.gardarix;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes the selection changes of the view to an {@link AbstractSelectionBinder}.
 */
public class SelectionListener implements ListSelectionListener {

	final AbstractSelectionBinder owner;

	protected SelectionListener(AbstractSelectionBinder owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Events that are still adjusting are skipped, so a drag reports only its final selection,
		// once.
		if (event.getValueIsAdjusting()) {
			return;
		}
		owner.onSelectionChanged(event);
	}
}
