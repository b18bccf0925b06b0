/*
 * Translates property changes from a Request into TaskMonitor callbacks. The property name picks
 * started, updated, cancelled or finished, and unmatched names are ignored. The names come from a
 * static table built once at class load.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ModelPropertyListener<T, R, P> implements PropertyChangeListener {

    protected TaskMonitor<T, R, P> handler;

    public ModelPropertyListener(final TaskMonitor<T, R, P> handler) {
        this.handler = handler;
    }

    public void propertyChange(final PropertyChangeEvent evt) {

        // The source must be a Request; any other source fails the cast before the name is
        // checked.
        Request model = (Request) evt.getSource();
        String property = evt.getPropertyName();

        // The checks run in this fixed order and stop at the first match, so if two table entries
        // were equal, the earlier check would win.
        if (propertyNames[2].equals(property)) {
            this.handler.requestStarted(model);
            return;
        }

        if (propertyNames[0].equals(property)) {
            this.handler.requestUpdated(model);
            return;
        }

        if (propertyNames[1].equals(property)) {
            this.handler.requestCancelled(model);
            return;
        }

        if (propertyNames[3].equals(property)) {
            this.handler.requestFinished(model);
        }

    }

    /**
     * Entries 0 to 3 map to updated, cancelled, started and finished in turn, matching the checks
     * above.
     */
    private static final String[] propertyNames
            = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /** Decodes an XOR-obfuscated string constant. */
    private static String decode(final String encoded) {
        // Each char is XORed with one of five keys chosen by its position modulo 5; index 7, for
        // example, uses the third key because 7 % 5 is 2.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical instance; the lookups above still compare with equals.
        return new String(chars).intern();
    }

}
