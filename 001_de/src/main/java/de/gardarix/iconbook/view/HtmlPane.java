package de.gardarix.iconbook.view;

import javax.swing.JEditorPane;

/**
 * Read-only pane for HTML pages; activated links open in the browser.
 */
public class HtmlPane extends JEditorPane {

	private static final long serialVersionUID = 1L;

	public HtmlPane() {
		setEditorKit(new HeaderSkippingHtmlEditorKit());
		// Kept read-only, because a JEditorPane fires hyperlink events only when it is not
		// editable.
		setEditable(false);
		addHyperlinkListener(new LinkOpeningListener(this));
	}
}
