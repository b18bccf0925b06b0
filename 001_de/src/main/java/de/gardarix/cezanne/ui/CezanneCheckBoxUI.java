/*
 * Delegate for check boxes that inherits all behaviour from CezanneRadioButtonUI and only supplies
 * its own property prefix, which is decoded once when the class is initialised.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.property.region.CezannePropertiesCheckBox;
import de.gardarix.util.integrated.UiMarker;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@UiMarker
public class CezanneCheckBoxUI extends CezanneRadioButtonUI
        implements CezannePropertiesCheckBox {

    private static final String propertyPrefix;

    /**
     * A new delegate is created for each component.
     */
    @UiMarker
    public static ComponentUI createUI(JComponent component) {
        return new CezanneCheckBoxUI();
    }

    @Override
    protected String getPropertyPrefix() {
        return propertyPrefix;
    }

    // ------------------------- bootstrap data -----------------------

    static {

        // Each char is XORed with one of five constants chosen by its index modulo 5, and the
        // interned result becomes the prefix that getPropertyPrefix returns.
        String encoded =
            "";

        int length = encoded.length();
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0: 	chars[i] = (char)(chars[i] ^ 73); 	break;
                case 1: 	chars[i] = (char)(chars[i] ^ 70); 	break;
                case 2: 	chars[i] = (char)(chars[i] ^ 10); 			break;
                case 3: 	chars[i] = (char)(chars[i] ^ 7); 	break;
                default:	chars[i] = (char)(chars[i] ^ 99); 			break;
            }
        }

        propertyPrefix = new String(chars).intern();
    }

}
