package de.gardarix.iconbook;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The confirm action of the key dialog: ends a pending check and checks the
 * entered key again.
 */
class FilterAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final FilterPanel panel;

	FilterAction(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The task runs first only while a request is pending; the selection is then found again
		// either way.
		if (panel.controller.getRequest() != null)
			panel.runTask();
		panel.updateSelection(panel.findSelection());
	}
}
