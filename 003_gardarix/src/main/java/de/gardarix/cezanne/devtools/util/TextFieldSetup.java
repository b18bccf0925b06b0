package de.gardarix.cezanne.devtools.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

/**
 * Sets up the text fields of the developer tools: the text is selected when the field gains the focus, and the value
 * is committed when the field loses it.
 */
@CodeGroup("cezanne-devtools")
final class TextFieldSetup {

	private TextFieldSetup() {
	}

	static void setup(final JFormattedTextField field) {
		// Text that is invalid when the focus is lost reverts to the last committed value.
		field.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Deferred because the mouse press that gave the focus places the caret afterwards
				// and would clear a selection made now.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						field.selectAll();
					}
				});
			}
		});
	}

}
