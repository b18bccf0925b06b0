package de.gardarix.cezanne.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Listens to focus changes of the tabbed pane.
 */
public class TabFocusListener implements FocusListener {

	private CezanneTabbedPaneUI ui;

	/**
	 * Basic constructor, just stores the UI.
	 */
	public TabFocusListener(CezanneTabbedPaneUI ui) {
		this.ui = ui;
	}

	/**
	 * Focus gained, so the selected tab becomes the focused tab.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		ui.setFocusIndex(ui.getTabbedPane().getSelectedIndex(), true);
	}

	/**
	 * Focus lost, so the focus is cleared.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		ui.repaintFocusTab();
	}
}
