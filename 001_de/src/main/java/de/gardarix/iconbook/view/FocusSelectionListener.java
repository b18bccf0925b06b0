/*
 * Selects the owner's whole field text when focus is gained, and collapses the selection to
 * position zero when focus is lost.
 */
package de.gardarix.iconbook.view;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusSelectionListener implements FocusListener {

	public void focusGained(FocusEvent e) {
		owner.textField.selectAll();
	}

	public void focusLost(FocusEvent e) {
		owner.textField.select(0, 0);
	}

	FocusSelectionListener(TextFieldEditor owner) {
		this.owner = owner;
	}

	final TextFieldEditor owner;
}
