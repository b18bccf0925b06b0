/*
 * Reacts to a boolean value model. New values are compared by identity with BooleanValueModel's
 * two constants: trueValue refreshes the target and falseValue is ignored. Any other new value,
 * null included, throws IllegalStateException.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.BooleanValueModel;

public class ValueChangeListener implements PropertyChangeListener {

    private AbstractBoundComponent target;

    public ValueChangeListener(final AbstractBoundComponent target) {
        this.target = target;
    }

    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getNewValue() == BooleanValueModel.trueValue) {
            this.target.refresh();
            // With debugFlag set, a true value does not return here but continues to the checks
            // below after refreshing.
            if (!AbstractBoundComponent.debugFlag) {
                return;
            }
        }
        if (evt.getNewValue() == BooleanValueModel.falseValue) {
            return;
        }
        // Reached by any value that is neither constant by identity, so an equal but distinct
        // Boolean instance lands here too.
        throw new IllegalStateException(errorMessage);
    }

    private static final String errorMessage = decode("");

    /** Decodes an XOR-obfuscated string constant. */
    private static String decode(final String encoded) {
        // Key choice follows position modulo 5, so every fifth char shares a key.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
