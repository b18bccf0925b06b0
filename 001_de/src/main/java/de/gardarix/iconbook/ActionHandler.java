/*
 * Action that flips the active state of the overlay combination selected in the panel. It does
 * nothing when no item is selected or when the action is disabled.
 */
package de.gardarix.iconbook;

import java.awt.event.ActionEvent;

import de.gardarix.AbstractStateModel;
import de.gardarix.iconbook.model.OverlayInfo;

/**
 * Switches the selected overlay combination on or off.
 */
class ActionHandler extends AbstractStateModel {

	private static final long serialVersionUID = 1L;

	final IconSelectionPanel panel;

	ActionHandler(IconSelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		OverlayInfo item = panel.getSelectedItem();
		if (item != null && isEnabled())
			item.setActive(!item.isActive());
	}
}
