/*
 * A TransferHandler for the bean property named by KEY, marked as UIResource so Swing
 * look-and-feel code can tell it was installed by the UI. The name is built once, when the class
 * loads.
 */
package de.gardarix.cezanne.ui;

import javax.swing.TransferHandler;
import javax.swing.plaf.UIResource;

class ResourceTransferHandler extends TransferHandler implements UIResource {

    private static final long serialVersionUID = 1L;

    private static final String KEY = decode("");

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(final String encoded) {
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // position 7 uses the case 2 key; running the same pass twice gives back the input.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ResourceTransferHandler() {
        super(KEY);
    }

}
