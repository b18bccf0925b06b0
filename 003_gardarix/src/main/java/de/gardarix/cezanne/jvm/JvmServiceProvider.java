/*
 * Registers the CezanneJVMInternals service with the CezanneDefaultServiceProvider base. It passes
 * a name built from this package's name plus a decoded suffix, the number 2100, and a second
 * decoded string.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class JvmServiceProvider extends CezanneDefaultServiceProvider<CezanneJVMInternals> {
    // encoded strings
    private static final String strings[] = decodeStrings(new String[]{"", ""});
    
    
    public JvmServiceProvider() {
        // The strings array is set up during class loading, before any constructor runs, so both
        // entries are ready here. JvmServiceProviderAlt passes the same kind of name with 2000 in
        // place of 2100.
        super(CezanneJVMInternals.class, JvmServiceProvider.class.getPackage().getName() + strings[1], 2100, strings[0]);
    }
    
    // XOR-decodes the obfuscated string constants
    private static String[] decodeStrings(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                // Each character is XORed with one of five keys picked by its position modulo 5.
                // Applying the same keys a second time restores the input.
                switch (pos % 5) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 41;
                        break;
                    default:
                        key = 26;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Interned so that equal results share one String instance.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }
}
