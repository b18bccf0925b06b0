/*
 * Passes the URL of each activated hyperlink to BrowserUtils.browse2; entered and exited events
 * are ignored.
 */
package de.gardarix.iconbook.view;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import de.gardarix.iconbook.BrowserUtils;

class LinkOpeningListener implements HyperlinkListener {
	final HtmlPane pane;

	LinkOpeningListener(final HtmlPane pane) {
		this.pane = pane;
	}

	public void hyperlinkUpdate(final HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			BrowserUtils.browse2(event.getURL());
		}
	}

}
