package de.gardarix.cezanne.explorer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards table selection changes to the explorer panel.
 */
class TableSelectionListener implements ListSelectionListener {
	final ExplorerPanel panel;

	/**
	 * Creates a new TableSelectionListener.
	 * 
	 * @param explorerPanel The panel to notify. 
	 */
	TableSelectionListener(final ExplorerPanel explorerPanel) {
		this.panel = explorerPanel;
	}

	@Override
	public void valueChanged(final ListSelectionEvent event) {
		this.panel.selectComponentFromTable();
	}
}
