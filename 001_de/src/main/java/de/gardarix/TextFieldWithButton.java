/*
 * Panel pairing a text component with a button. The constructor makes the button non-focusable,
 * gives it a fixed tooltip and applies the toolbar style through ActionRegistry.
 */
package de.gardarix;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class TextFieldWithButton extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextComponent textField;

	private AbstractButton button;

	private static final String toolTipText = decode("");

	// XOR-decodes a stored message
	private static String decode(String s) {
		// XOR with five keys that cycle by position, so position 5 reuses key 34.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public TextFieldWithButton(JTextComponent textField, AbstractButton button) {
		super();
		this.textField = textField;
		this.button = button;
		// The button must not be null. Because it cannot take focus, a click leaves keyboard focus
		// in the text field.
		this.button.setFocusable(false);
		this.button.setToolTipText(toolTipText);
		ActionRegistry.getInstance().apply(this, Styles.toolbarStyle);
	}

	public JTextComponent getTextField() {
		return textField;
	}

	public AbstractButton getButton() {
		return button;
	}
}
