/*
 * On an activated hyperlink, runs the owner's open-file action with a null event and ignores the
 * link's URL; entered and exited events do nothing.
 */
package de.gardarix.iconbook.view;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import de.gardarix.iconbook.FilterPanel;

/**
 * Triggers the open-file action when a link is activated.
 */
class HyperlinkActionListener implements HyperlinkListener {
	final FilterPanel context;
	final ActivationDialog parentPanel;

	HyperlinkActionListener(final ActivationDialog parentPanel, final FilterPanel context) {
		this.parentPanel = parentPanel;
		this.context = context;
	}

	public void hyperlinkUpdate(final HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// The action receives null as its event, so it must not read the event.
			context.getOwner().getOpenFileAction().actionPerformed(null);
		}
	}
}
