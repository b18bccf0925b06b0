/*
 * Registers the calendar extension as a CezanneExtension service under a class name built from
 * this package. isSupported first requires a class from the string table to be loadable through
 * the Cezanne class loader, and only then defers to the superclass. The strings come from a
 * three-entry table filled when the class loads.
 */
package de.gardarix.cezanne.lilexs.jcalendar;

import de.gardarix.cezanne.CezanneExtension;
import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-lilexs-jcalendar-serviceprovider")
public class CezanneJCalendarServiceProvider extends CezanneDefaultServiceProvider<CezanneExtension> {

	public CezanneJCalendarServiceProvider() {
		// The class name is formed relative to this provider's package, so the provider and the
		// extension must share it.
		super(CezanneExtension.class, CezanneJCalendarServiceProvider.class.getPackage().getName() + strings[1], 2000, strings[2]);
	}

	@Override
	public boolean isSupported() {
		try {
			// Only ClassNotFoundException is caught; other loading or linkage errors propagate to
			// the caller.
			CezanneClassLoader.getClassLoader().loadClass(strings[0]);
		} catch (ClassNotFoundException ignore) {
			return false;
		}
		return super.isSupported();
	}
	
    private static final String[] strings;
    
    /*
     * Obfuscated string array initialization.
     */
    static {
        final String[] stringArrayData = new String[3];
        int i = 0;
        String integerInitializerString = "";
        newState : while (true) {
            final char[] data0 = integerInitializerString.toCharArray();
            final int size = data0.length;
            int j = 0;
            // the first character is always decoded
            while (j < size) {
                final int c = j % 5;
                data0[j] ^= (c == 0 ? 107 :
                             c == 1 ? 40  :
                             c == 2 ? 53  :
                             c == 3 ? 45  :
                                      117);
                j++;
            }
            stringArrayData[i] = new String(data0).intern();
            i++;
            // Cases 1 and 2 set up the next entry; at i = 3 the loop ends with all three slots
            // filled.
            switch (i) {
                case 1: 
                    integerInitializerString = "";
                    continue newState;
                case 2: 
                    integerInitializerString = "";
                    continue newState;
                default: 
                    break newState;
            }
        }
        strings = stringArrayData;
    }

}
