/*
 * Forwards list selection changes to the designer's updateSelection, ignoring events still marked
 * as adjusting, so the update runs once the selection has settled.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
	final CezanneThemeDesigner designer;

	ListSelectionHandler (final CezanneThemeDesigner designer) {
		this.designer = designer;
	}

	@Override
	public void valueChanged (final ListSelectionEvent e) {
		if (! e.getValueIsAdjusting()) {
			designer.updateSelection();
		}
	}
}
