/*
 * Reads a label's text and mnemonic from the UIManager defaults for a given locale, building each
 * lookup key by appending one of two suffixes to the caller's base key. Both values are fixed at
 * construction. applyTo copies them into any JLabel, and the toolbar reuses one instance per
 * dialog type. A mnemonic may be stored as a string or as an Integer, and getIntResource accepts
 * either.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.UIManager;

@CodeGroup("cezanne-core")
public class LocalizedLabelText {
	/**
	 * Null when the defaults have no entry for the key.
	 */
	protected String text;
	protected int mnemonic;
	
    /**
     * Two suffixes, filled by the static block below: the default branch stores slot 0, then case
     * 0 stores slot 1 and publishes the array.
     */
    private static final String[] keys;

    // decodes the key suffix table
    static {
        String[] result = new String[2];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int slot = position;
                    while (slot < work.length) {
                        char ch = work[slot];
                        int mask;
                        switch (position % 5) {
                            // The mask cycles through five values by character position modulo 5,
                            // and each character is XORed with its mask.
                            case 0:
                                mask = 120;
                                break;
                            case 1:
                                mask = 18;
                                break;
                            case 2:
                                mask = 39;
                                break;
                            case 3:
                                mask = 87;
                                break;
                            default:
                                mask = 71;
                                break;
                        }
                        work[slot] = (char) (ch ^ mask);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String decoded = new String(buffer).intern();
                    int slot = limit;
                    switch (current) {
                        case 0:
                            target[index] = decoded;
                            keys = result;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = result;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }
    
    
    public LocalizedLabelText(String key, Locale locale) {
        // Slot 0 completes the text key and slot 1 the mnemonic key, both looked up in the same
        // locale.
        text = UIManager.getString(key + keys[0], locale);
        mnemonic = getIntResource(key + keys[1], locale);
    }
    
    public String getText() {
        return text;
    }
    
    public int getMnemonic() {
        return mnemonic;
    }
    
    public void applyTo(JLabel label) {
        label.setText(getText());
        label.setDisplayedMnemonic(getMnemonic());
    }
    
    
    /**
     * A numeric string is parsed and a non-numeric string gives 0. When no string is stored,
     * UIManager.getInt is used instead, which returns 0 if the value is not an Integer.
     */
    protected static int getIntResource(String key, Locale l) {
        String s = UIManager.getString(key, l);
        
        if (s != null) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return UIManager.getInt(key, l);
        }
    }
}
