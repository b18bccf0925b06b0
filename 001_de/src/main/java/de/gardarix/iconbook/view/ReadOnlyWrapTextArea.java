package de.gardarix.iconbook.view;

import java.awt.Color;

import javax.swing.JTextArea;

/**
 * Read-only, word-wrapping display of a text that does not take the focus. 
 *
 */
public class ReadOnlyWrapTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	public ReadOnlyWrapTextArea(final Color theColor) {
		setBackground(theColor);
	}
	
	@Override
	public boolean getWrapStyleWord() {
		return true;
	}

	@Override
	public boolean getLineWrap() {
		return true;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public boolean isFocusable() {
		return false;
	}
}
