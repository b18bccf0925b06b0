package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A service provider for platform utils.
 */
@CodeGroup("cezanne-util")

public class PlatformUtilProvider extends CezanneDefaultServiceProvider<PlatformUtil> {

    /**
     * Create a new provider.
     * 
     * @param serviceClassName
     *      the class name of the service to create
     * @param version
     *      the version of the service to create
     * @param description
     *      a description
     */
    public PlatformUtilProvider(String serviceClassName, int version, String description) {
        super(PlatformUtil.class, serviceClassName, version, description);
    }
    
    @Override
    public boolean isSupported() {
        
        /* When required, the system property has to match */
        if (requiresNativeShape()) {
            String os = CezanneJVMInternals.get().getSystemProperty(LOOKUP_KEYS[2], LOOKUP_KEYS[1]);
            if (!CezanneStrings.matches(LOOKUP_KEYS[0], os)) {
                return false;
            }
        }
        
        return true;    
    }
    
    /**
     * Check if the system property check is required for support.
     * 
     * @return
     *      <code>true</code> if the system property has to match
     */
    protected boolean requiresNativeShape() {
        return false;
    }
    
    @Override
    protected PlatformUtil createService() throws Throwable {
        PlatformUtil platformUtil = super.createService();
        
        if (platformUtil.isAvailable()) {
            return platformUtil;
        }
        
        return null;
    }
    
    /** The obfuscated strings used by the system property check. */
    private static final String[] LOOKUP_KEYS;

    /* Decodes the obfuscated strings. */
    static {
        String[] strings = { "", "", "" };
        for (int stringIndex = 0; stringIndex < strings.length; stringIndex++) {
            char[] chars = strings[stringIndex].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 64;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 89;
                        break;
                    default:
                        key = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            strings[stringIndex] = new String(chars).intern();
        }
        LOOKUP_KEYS = strings;
    }
    
}
