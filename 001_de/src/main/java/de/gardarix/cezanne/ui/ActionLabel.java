package de.gardarix.cezanne.ui;

import javax.swing.JLabel;

/**
 * A label whose enabled state is taken from the associated object.
 */
public class ActionLabel
	extends JLabel {

	private static final long serialVersionUID = 1L;

	protected TitleBarAccess action;

	public ActionLabel(TitleBarAccess action) {
		this.action = action;
	}
	
	
	@Override
	public boolean isEnabled() {
		if (action == null) {
			return false;
		}
		return action.isAvailable();
	}
}
