/*
 * Registers CezanneJVMInternals with the CezanneDefaultServiceProvider base just as
 * JvmServiceProvider does, but passes 2000 as the number along with its own decoded strings, which
 * come from a different five-key cycle.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-jvm")
public class JvmServiceProviderAlt extends CezanneDefaultServiceProvider<CezanneJVMInternals> {
	private static final String strings[] = decodeStrings(new String[]{"", ""});

	public JvmServiceProviderAlt() {
		// The name prefix comes from JvmServiceProvider's package, which is this same package, so
		// it equals this class's own package name.
		super(CezanneJVMInternals.class, JvmServiceProvider.class.getPackage().getName() + strings[1], 2000, strings[0]);
	}

	// XOR-decodes the obfuscated string constants
	private static String[] decodeStrings(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				// Position 6 uses the same key as position 1, since the key repeats every five
				// characters.
				switch (pos % 5) {
					case 0:
						key = 80;
						break;
					case 1:
						key = 18;
						break;
					case 2:
						key = 71;
						break;
					case 3:
						key = 86;
						break;
					default:
						key = 120;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}
}
