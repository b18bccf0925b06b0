/*
 * Service provider that offers the SwingX extension only when the class named by lookupKeys[0] can
 * be loaded. The constructor registers CezanneExtension as the service type. It also passes a
 * string built from this package's name plus lookupKeys[1], the value 1000, and lookupKeys[2]. The
 * static block fills lookupKeys before the constructor or isSupported can run.
 */
package de.gardarix.cezanne.swingx;

import de.gardarix.cezanne.CezanneExtension;
import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-swingx-serviceprovider")
public class SwingXServiceProvider extends CezanneDefaultServiceProvider<CezanneExtension> {

    private static final String lookupKeys[];

    // XOR-decodes each stored string
    static {
        // Three entries, each decoded with the same five-key cycle, restarting for every string.
        String[] encoded = { "", "", "" };
        String[] decoded = new String[3];
        for (int entry = 0; entry < decoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            int length = chars.length;
            int index = 0;
            while (index < length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 127;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[entry] = new String(chars).intern();
        }
        lookupKeys = decoded;
    }

    public SwingXServiceProvider() {
        super(CezanneExtension.class, SwingXServiceProvider.class.getPackage().getName() + lookupKeys[1], 1000, lookupKeys[2]);
    }

    @Override
    public boolean isSupported() {
        try {
            // Only ClassNotFoundException is caught; other loading errors propagate to the caller.
            CezanneClassLoader.getClassLoader().loadClass(lookupKeys[0]);
        } catch (ClassNotFoundException e) {
            return false;
        }
        // The class check must pass before the base provider's own support test is consulted.
        return super.isSupported();
    }
}
