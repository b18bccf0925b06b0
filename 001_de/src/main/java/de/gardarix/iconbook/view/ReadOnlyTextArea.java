package de.gardarix.iconbook.view;

import java.awt.Color;

import javax.swing.JTextArea;

/**
 * Read-only, word-wrapping display of a text that does not take the focus. 
 * 
 *
 */
public class ReadOnlyTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	public ReadOnlyTextArea(final Color col) {
		setBackground(col);
	}
	
	public boolean getWrapStyleWord() {
		return true;
	}

	public boolean getLineWrap() {
		return true;
	}

	public boolean isEditable() {
		return false;
	}

	public boolean isFocusable() {
		return false;
	}
}
