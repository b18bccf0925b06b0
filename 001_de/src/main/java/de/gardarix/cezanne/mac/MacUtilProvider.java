/*
 * Registers the Mac UI delegate with the parent class and makes it applicable only when the
 * lowercased platform name contains the second decoded string.
 */
package de.gardarix.cezanne.mac;

import de.gardarix.cezanne.ActionFlags;
import de.gardarix.util.integrated.UiMarker;

/**
 * Provides the Mac UI delegate.
 */
@UiMarker
public class MacUtilProvider extends ActionFlags {
    
    /**
     * Both strings are decoded once, when the class is initialized.
     */
    private final static String[] STRINGS = { decode("Ho*Z_"),
            decode("$B}>x?pAuU>7_iuXx`\u007Fnv\u007F") };
    
    // Strings are stored XOR-encoded with a five-element key.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 11;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        // Interning returns the canonical String instance for the decoded text.
        return new String(cs).intern();
    }
    
    public MacUtilProvider() {
        // Passes the delegate's class name, 1200 and the first decoded string to the parent
        // constructor.
        super(MacUiDelegate.class.getName(), 1200, STRINGS[0]);
    }
    
    @Override
    public boolean isApplicable() {
        return getPlatformName().toLowerCase().contains(STRINGS[1]);
    }
    
}
