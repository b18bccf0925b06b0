/*
 * Translates property changes from a ProgressModel into TaskMonitor progress callbacks. Table
 * entries 0, 1 and 2 select started, updated and finished, and any other name is ignored. The
 * names are built once at class load by decode.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SelectionPropertyListener<T, R, P> implements PropertyChangeListener {

    protected TaskMonitor<T, R, P> handler;

    public SelectionPropertyListener(final TaskMonitor<T, R, P> handler) {
        this.handler = handler;
    }

    public void propertyChange(final PropertyChangeEvent evt) {

        // The source must be a ProgressModel; any other source fails the cast before the name is
        // examined.
        ProgressModel model = (ProgressModel) evt.getSource();
        String property = evt.getPropertyName();

        // The checks stop at the first match, so only one callback runs per event.
        if (propertyNames[0].equals(property)) {
            this.handler.progressStarted(model);
            return;
        }

        if (propertyNames[1].equals(property)) {
            this.handler.progressUpdated(model);
            return;
        }

        if (propertyNames[2].equals(property)) {
            this.handler.progressFinished(model);
        }

    }

    /**
     * The order of entries must stay in step with the three checks in propertyChange.
     */
    private static final String[] propertyNames
            = new String[]{
            decode(""),
            decode(""),
            decode("")
    };

    /** Decodes an XOR-obfuscated string constant. */
    private static String decode(final String encoded) {
        // XORs each char with one of five keys picked by position modulo 5; position 4 takes the
        // fifth key and position 5 wraps back to the first.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
