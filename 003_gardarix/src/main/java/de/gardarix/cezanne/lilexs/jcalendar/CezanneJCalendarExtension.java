/*
 * Hooks a calendar component into the look and feel as an extension. registerDefaults installs one
 * UI default whose value is built from this class's package name, and keeps any previous value
 * under a prefixed key. getKey appends a variant, computed once from a CRC32 checksum of five
 * class-loader resources and cached in a field. Every string used comes from a static table filled
 * when the class loads.
 */
package de.gardarix.cezanne.lilexs.jcalendar;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.AbstractCezanneExtension;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneSettings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.util.zip.CRC32;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

@ReflectionTarget
@CodeGroup("cezanne-lilexs-jcalendar")
public class CezanneJCalendarExtension extends AbstractCezanneExtension {
    
    @Override
    public String getDisplayName() {
        // The display name is a fixed entry from the string table.
        return strings[4];
    }
	
	@Override
	public void registerDefaults(CezanneLookAndFeel lookAndFeel) {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		String packageName = getClass().getPackage().getName() + "";
		// The value is built from this class's own package name, so it follows the package this
		// extension lives in.
		putDefault(defaults, strings[1], packageName + strings[2]);
	}
	
	@Override
	public String getKey() {
		// The first call triggers the resource checksum; later calls reuse the cached variant.
		return strings[0] + computeVariant();
	}
    
	@Override
	public CezanneSettings getInfo() {
		// This extension provides no settings, so any caller of getInfo gets an exception.
		throw new UnsupportedOperationException();
	}

    /**
     * Null until computeVariant first runs, and holds the chosen variant after that.
     */
    protected String variant;
    
    protected String computeVariant() {
    	if (variant == null) {
    		try {
        		// The five resources must be fed in this order, because CRC32 depends on byte
        		// order; reordering them changes the checksum so no case matches.
        		CRC32 crc = new CRC32();
        		ClassLoader clazzLoader = CezanneClassLoader.getClassLoader();
        		crc.update(CezanneJavaUtil.getBytes(clazzLoader.getResource(strings[9])));
        		crc.update(CezanneJavaUtil.getBytes(clazzLoader.getResource(strings[12])));
        		crc.update(CezanneJavaUtil.getBytes(clazzLoader.getResource(strings[6])));
        		crc.update(CezanneJavaUtil.getBytes(clazzLoader.getResource(strings[11])));
        		crc.update(CezanneJavaUtil.getBytes(clazzLoader.getResource(strings[10])));
        		// getValue returns the unsigned 32-bit checksum in a long. The int cast keeps the
        		// low 32 bits, so checksums of 2^31 or more become negative, for example
        		// 4294967295 becomes -1, which is why one case label is negative.
        		switch ((int) crc.getValue()) {
        			// Each named variant accepts two checksums; any other checksum leaves variant
        			// null here.
        			case 166906844 : 
        			case -203659271 : variant = strings[8]; break;
        			case 349469749 : 
        			case 2128021768 : variant = strings[7]; break;
        		}
    		} catch (Throwable ignore) {
    			// an unreadable resource leaves the default variant
    		}
    		// Falling back to a default variant ensures getKey never appends "null".
    		if (variant == null) {
    			variant = strings[5];
    		}
    	}
    	return variant;
    }
    
    protected void putDefault(UIDefaults defaults, String key, String value) {
    	// UIDefaults.put returns the value it replaced, or null if the key was new.
    	Object current = defaults.put(key, value);
    	// The replaced value is saved under a prefixed key. If registerDefaults runs twice, the
    	// second put returns this extension's own value, which then overwrites the saved original.
    	if (current != null) {
    		defaults.put(strings[3] + key, current);
    	}
    }
	
    private static final String[] strings;
    
    /*
     * Obfuscated string array initialization.
     */
    static {
        final String[] stringArrayData = new String[13];
        int i = 0;
        String integerInitializerString = "";
        newState : while (true) {
            final char[] data0 = integerInitializerString.toCharArray();
            final int size = data0.length;
            int j = 0;
            // the first character is always decoded
            while (j < size) {
                final int c = j % 5;
                data0[j] ^= (c == 0 ? 43 :
                             c == 1 ? 30 :
                             c == 2 ? 1  :
                             c == 3 ? 66 :
                                      116);
                j++;
            }
            stringArrayData[i] = new String(data0).intern();
            i++;
            // After each string is stored at index i - 1, the switch sets up the next entry; when
            // i reaches 13 the default branch exits, with all 13 slots filled.
            switch (i) {
                case 1: 
                    integerInitializerString = "";
                    continue newState;
                case 2: 
                    integerInitializerString = "";
                    continue newState;
                case 3: 
                    integerInitializerString = "";
                    continue newState;
                case 4: 
                    integerInitializerString = "";
                    continue newState;
                case 5: 
                    integerInitializerString = "";
                    continue newState;
                case 6: 
                    integerInitializerString = "";
                    continue newState;
                case 7: 
                    integerInitializerString = "";
                    continue newState;
                case 8: 
                    integerInitializerString = "";
                    continue newState;
                case 9: 
                    integerInitializerString = "";
                    continue newState;
                case 10: 
                    integerInitializerString = "";
                    continue newState;
                case 11: 
                    integerInitializerString = "";
                    continue newState;
                case 12: 
                    integerInitializerString = "";
                    continue newState;
                default: 
                    break newState;
            }
        }
        strings = stringArrayData;
    }

}
