/*
 * Service provider that registers WindowShapePlatformUtil with version 2100 and a description
 * built in the static block, which class initialisation runs before the constructor passes it on.
 * Support and availability checks are inherited from PlatformUtilProvider, and the system property
 * check stays off because requiresNativeShape is not overridden.
 */
package de.gardarix.cezanne.platform;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")

public class WindowShapeProviderFactory extends PlatformUtilProvider {

    /** The obfuscated description passed to the provider. */
    private static final String DESCRIPTION;

    /* Decodes the obfuscated description. */
    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with a key picked by its index modulo 5, so index 7 uses the
        // case 2 key.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        DESCRIPTION = new String(chars).intern();
    }
    
    public WindowShapeProviderFactory() {
        super(WindowShapePlatformUtil.class.getName(), 2100, DESCRIPTION);
    }
    
}
