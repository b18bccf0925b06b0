package de.gardarix.cezanne.ui;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * The text field of an {@link EditableComboEditor}: it keeps no border the
 * look and feel installs (the combo box paints the border) and sets its text
 * only when the text changes.
 */
public class EditorTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public EditorTextField() {
		// Starts empty, with 9 columns for its preferred width.
		super("", 9);
	}

	@Override
	public void setText(String text) {
		// Equal text is not set again, so no document events fire. A null text never equals and is
		// passed on.
		if (getText().equals(text)) {
			return;
		}
		super.setText(text);
	}

	@Override
	public void setBorder(Border border) {
		// Borders from the look and feel are UIResource and dropped; a border set by application
		// code is kept.
		if (!(border instanceof UIResource)) {
			super.setBorder(border);
		}
	}
}
