/*
 * Clears the rollover flag on the title pane's system menu, close, minimize and maximize buttons
 * whenever an AncestorEvent reports removal, so none keeps its highlight; added and moved events
 * do nothing.
 */
package de.gardarix.cezanne.ui;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class RolloverResetListener implements AncestorListener {

	protected CezanneTitlePane titlePane;

	public RolloverResetListener(CezanneTitlePane titlePane) {
		this.titlePane = titlePane;
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {

	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		titlePane.getSystemMenuButton().getModel().setRollover(false);
		titlePane.getCloseButton().getModel().setRollover(false);
		titlePane.getIconButton().getModel().setRollover(false);
		titlePane.getMaxButton().getModel().setRollover(false);
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {

	}

}
