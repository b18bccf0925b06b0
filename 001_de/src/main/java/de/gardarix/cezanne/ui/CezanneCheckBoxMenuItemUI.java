/*
 * Delegate for check-box menu items that inherits all behaviour from CezanneMenuItemUI and only
 * supplies its own property prefix, which is decoded once when the class is initialised.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.property.region.CezannePropertiesCheckBoxMenuItem;
import de.gardarix.util.integrated.UiMarker;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@UiMarker
public class CezanneCheckBoxMenuItemUI extends CezanneMenuItemUI
    implements CezannePropertiesCheckBoxMenuItem {

    private static final String propertyPrefix;

    /**
     * A new delegate is created for each component.
     */
    @UiMarker
    public static ComponentUI createUI(JComponent component) {
        return new CezanneCheckBoxMenuItemUI();
    }

    @Override
    protected String getPropertyPrefix() {
        return propertyPrefix;
    }

    // --------------------- bootstrap data ---------------------

    static {
        // Each char is XORed with one of five constants chosen by its index modulo 5, and the
        // interned result becomes the prefix that getPropertyPrefix returns.
        String encoded = "";

        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: 	chars[i] = (char)(chars[i] ^ 93); 	break;
                case 1: 	chars[i] = (char)(chars[i] ^ 97); 	break;
                case 2: 	chars[i] = (char)(chars[i] ^ 31); 	break;
                case 3: 	chars[i] = (char)(chars[i] ^ 55); 	break;
                default:	chars[i] = (char)(chars[i] ^ 24); 	break;
            }
        }

        propertyPrefix = new String(chars).intern();
    }

}
