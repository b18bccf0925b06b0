package de.gardarix.cezanne.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * LastChangeTimeListener records on the owning {@link WindowTitlePaneUI} the time
 * at which the watched property was last reset to null.
 */
class LastChangeTimeListener implements PropertyChangeListener {

    final WindowTitlePaneUI owner;
    private static final String PROPERTY_NAME = decode("");

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    LastChangeTimeListener(final WindowTitlePaneUI owner) {
        this.owner = owner;
    }

    /**
     * Records the current time when the watched property is reset to null.
     * @param event The propertyChangeEvent.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        if (PROPERTY_NAME.equals(event.getPropertyName()) && event.getNewValue() == null) {
            owner.lastPopupTime = System.currentTimeMillis();
        }
    }
}
