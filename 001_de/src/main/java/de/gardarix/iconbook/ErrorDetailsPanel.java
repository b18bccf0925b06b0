/*
 * Panel with a read-only, scrollable text area holding the error's describeError text, starting
 * shown or hidden as the caller asks.
 */
package de.gardarix.iconbook;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import unnamed.ErrorComponent;

/**
 * Shows the stack trace of an error.
 */
public class ErrorDetailsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public ErrorDetailsPanel(ErrorComponent error, boolean visible) {
		super(new BorderLayout());
		JTextArea text = new JTextArea(error.describeError());
		text.setEditable(false);
		// With the caret at 0 the scroll pane opens at the first line of the text.
		text.setCaretPosition(0);
		JScrollPane scroller = new JScrollPane(text);
		scroller.setPreferredSize(new Dimension(400, 150));
		add(scroller, BorderLayout.CENTER);
		setVisible(visible);
	}
}
