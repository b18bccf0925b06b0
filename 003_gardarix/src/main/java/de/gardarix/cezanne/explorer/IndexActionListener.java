package de.gardarix.cezanne.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts a recording for a fixed slot of the explorer panel.
 */
class IndexActionListener implements ActionListener {
	final int index;
	final ExplorerPanel panel;

	/**
	 * Creates a new IndexActionListener.
	 * 
	 * @param explorerPanel The panel to notify. 
	 * @param i The slot the action belongs to.
	 */
	IndexActionListener(final ExplorerPanel explorerPanel, final int i) {
		this.panel = explorerPanel;
		this.index = i;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		this.panel.captureSample(this.index);
	}
}
