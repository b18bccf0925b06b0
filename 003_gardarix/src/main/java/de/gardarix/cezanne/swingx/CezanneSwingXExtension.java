/*
 * Adds SwingX support to the look and feel. It builds a region store layered over the base store,
 * installs SwingX defaults, and maps UI class IDs to UI delegate class names in UIManager's
 * look-and-feel defaults. Every key and fixed value comes from lookupStrings, which the static
 * block fills once and the methods read by index. putDefault keeps any replaced value under a
 * prefixed key. getVersion turns any failure of readVersion into a fallback string.
 */
package de.gardarix.cezanne.swingx;

import de.gardarix.cezanne.AbstractCezanneExtension;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionStore;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneSettings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneSwingXExtension extends AbstractCezanneExtension {

    /**
     * Seventeen entries, indexed directly by the methods below; reordering them changes every
     * lookup.
     */
    private static final String lookupStrings[];

    // XOR-decodes each stored string; a single character is decoded without the bounds check
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[17];
        // Each entry is decoded on its own, and the key cycle restarts at position zero for every
        // string.
        for (int entry = 0; entry < decoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            int length = chars.length;
            int index = 0;
            boolean checkBounds = length > 1;
            while (index < length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 120;
                        break;
                    default:
                        key = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
                checkBounds = true;
            }
            decoded[entry] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }

    @Override
    public String getPrefix() {
        return lookupStrings[12];
    }

    @Override
    public CezanneRegionStore createRegionStore(CezanneLookAndFeel cezanneLookAndFeel, CezanneRegionStore base) {
        // The new store defers to base for components it does not match itself.
        SwingXRegionStore regionStore = new SwingXRegionStore(base);
        // Regions are read from the constants of SwingXConstants.
        regionStore.addAll(CezanneUtil.getRegions(SwingXConstants.class));
        return regionStore;
    }

    @Override
    public void installDefaults(CezanneUIDefaults uiDefaults) {
        new SwingXUIDefaults().installAllRegions(uiDefaults.getValueStore().getDefaultsTable());
    }

    @Override
    public void registerDefaults(CezanneLookAndFeel cezanneLookAndFeel) {
        UIDefaults defaults = UIManager.getLookAndFeelDefaults();

        // Package name of this class, used as the prefix for the UI delegate class names below.
        String swingXUIPrefix = getClass().getPackage().getName() + "";

        for (CezanneRegion region : CezanneUtil.getRegions(SwingXConstants.class)) {
            String uiClassId = region.getUiClassId();
            String uiClassName = region.getUiClassName();

            // Regions lacking either an ID or a class name are skipped, so no null is put.
            if (uiClassId != null && uiClassName != null) {
                putDefault(defaults, uiClassId, uiClassName);
            }
        }

        // Five further ID-to-class entries outside the region list, each class name built from the
        // package prefix.
        putDefault(defaults, lookupStrings[10], swingXUIPrefix + lookupStrings[8]);
        putDefault(defaults, lookupStrings[11], swingXUIPrefix + lookupStrings[7]);
        putDefault(defaults, lookupStrings[9], swingXUIPrefix + lookupStrings[4]);
        putDefault(defaults, lookupStrings[2], swingXUIPrefix + lookupStrings[5]);
        putDefault(defaults, lookupStrings[6], swingXUIPrefix + lookupStrings[3]);
    }

    protected void putDefault(UIDefaults defaults, String key, String value) {
        // UIDefaults.put returns the previous value; a non-null one is saved under
        // lookupStrings[16] followed by the key, so a second call with the same key overwrites
        // that saved copy with the first replacement.
        Object oldValue = defaults.put(key, value);
        if (oldValue != null) {
            defaults.put(lookupStrings[16] + key, oldValue);
        }
    }

    @Override
    public String getVersion() {
        try {
            // Any Throwable, including the one readVersion rethrows, yields lookupStrings[0]
            // instead of propagating.
            return lookupStrings[1] + readVersion();
        } catch (Throwable e) {
            return lookupStrings[0];
        }
    }

    /**
     * Loads a properties resource through CezanneClassLoader and returns one property from it. It
     * throws the caught error, or a new Exception when the resource or the property is absent.
     */
    protected String readVersion() throws Throwable {
        Throwable exception = null;

        InputStream stream = null;
        try {
            String resourceName = lookupStrings[14];
            ClassLoader loader = CezanneClassLoader.getClassLoader();

            URL res = loader.getResource(resourceName);
            if (res != null) {
                Properties props = new Properties();
                stream = res.openStream();
                props.load(stream);

                String version = props.getProperty(lookupStrings[13]);
                if (version != null) {
                    return version;
                }
            }
        } catch (Throwable e) {
            // The error is kept and thrown only after the finally block has closed the stream.
            exception = e;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                    // Ignore those errors.
                }
            }
        }

        // Reached with no exception only when the resource was missing or lacked the property.
        if (exception == null) {
            exception = new Exception(lookupStrings[15]);
        }
        throw exception;
    }

    @Override
    public CezanneSettings getSettings() {
        // Settings are not supported; any caller gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
