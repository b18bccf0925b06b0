/*
 * Looks up a label text and a mnemonic from the UIManager defaults under a key prefix and locale,
 * then applies both to a JLabel. Values are read once in the constructor.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.UIManager;

@CodeGroup("cezanne-core")
public class MnemonicText {
	protected String text;
	protected int mnemonic;
	private static final String[] strings;

	public MnemonicText(String uiDefaultsPrefix, Locale l) {
		this.text = UIManager.getString(uiDefaultsPrefix + strings[1], l);
		this.mnemonic = getIntResource(uiDefaultsPrefix + strings[0], l);
	}

	public String getText() {
		return this.text;
	}

	public int getMnemonic() {
		return this.mnemonic;
	}

	public void applyTo(JLabel label) {
		label.setText(getText());
		label.setDisplayedMnemonic(getMnemonic());
	}

	/**
	 * A mnemonic stored as a string wins: parseable gives its number, unparseable gives 0; with no
	 * string, UIManager.getInt is used, which gives 0 when absent.
	 */
	protected static int getIntResource(String key, Locale l) {
		String val = UIManager.getString(key, l);
		if (val != null) {
			try {
				return Integer.parseInt(val);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return UIManager.getInt(key, l);
	}

	static {
		strings = new String[] { decode(""), decode("") };
	}

	// reverses the XOR masking of the string table
	private static String decode(String masked) {
		// Same position-based XOR as FileChooserBar's, with its own five keys.
		char[] chars = masked.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 22;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
