/*
 * Installs UI defaults for the SwingX regions. It first chooses which parser context to create
 * from the platform setting. It then installs defaults for each region that CezanneUtil.getRegions
 * returns for SwingXConstants. Only top-level regions get defaults, stored under a key made of a
 * prefix plus the region name, and subregions are skipped. The prefix is built once at class load
 * by XOR-ing a literal with a key that cycles through five values by position.
 */
package de.gardarix.cezanne.swingx;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.uidefaults.BaseDefaults;
import de.gardarix.cezanne.uidefaults.DefaultsTable;
import de.gardarix.cezanne.uidefaults.ParserContext;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Installs the UI defaults for the SwingX regions.
 *
 * @noinspection javadoc
 */
@CodeGroup("cezanne-swingx")
public class SwingXUIDefaults extends BaseDefaults {

    private static final String keyPrefix;

    static {
        // Decodes the obfuscated prefix character by character
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        keyPrefix = new String(chars).intern();
    }

    @Override
    protected ParserContext createPlatformDefaults() {
        // PlatformUtil's platform-defaults flag picks the context, and SwingXPlatformDefaults
        // extends SwingXDefaults, so either result works where a SwingXDefaults is expected.
        return PlatformUtil.getInstance().isPlatformDefaults()
                ? new SwingXPlatformDefaults()
                : new SwingXDefaults();
    }

    public void installAllRegions(DefaultsTable defaults) {
        // Every returned region goes through installRegion, so overriding installRegion also
        // changes what this method installs.
        for (CezanneRegion region : CezanneUtil.getRegions(SwingXConstants.class)) {
            installRegion(defaults, region);
        }
    }

    @Override
    public void installRegion(DefaultsTable defaults, CezanneRegion region) {
        // Subregions get no call at all, and for a top-level region named X the key argument is
        // keyPrefix followed by X.
        if (!region.isSubregion()) {
            putRegionDefaults(defaults, region.getName(), keyPrefix + region.getName());
        }
    }
}
