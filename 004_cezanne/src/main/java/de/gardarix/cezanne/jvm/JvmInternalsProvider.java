/*
 * Registers a CezanneJVMInternals provider with the default provider base class. It passes the
 * implementation class name, built from this package's name plus a stored suffix, the number 2100
 * and a second stored key.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class JvmInternalsProvider extends CezanneDefaultServiceProvider<CezanneJVMInternals> {

	public JvmInternalsProvider(){
		
		super(CezanneJVMInternals.class, 
				JvmInternalsProvider.class.getPackage().getName() + lookupNames[1],
				2100,
				lookupNames[0]);
	}
	
	private static final String[] lookupNames;
	static {
	    // Static initialization finishes before any constructor runs, so lookupNames is already
	    // set even though it is declared below the constructor.
	    String[] t0 = new String[2];
	    t0[0] = t("");
	    t0[1] = t("");
	    lookupNames = t0;
	}
	// Each character is XORed with a key that repeats every five characters.
	private static String t(String src) {
	    char[] c = src.toCharArray();
	    // The key cycles through five values; for example, index 7 gives 7 % 5 = 2 and is XORed
	    // with 88. Running t twice returns the input.
	    for (int i = 0, len = c.length; i<len; i++) {   int v; switch (i%5) {
	        case 0: v = 72; break;
	        case 1: v = 26; break;
	        case 2: v = 88; break;
	        case 3: v = 118; break;
	        default: v = 58; break;
	    }
	    c[i] = (char) (c[i] ^ v); }
	    return (new String(c)).intern();
	}
	
}
