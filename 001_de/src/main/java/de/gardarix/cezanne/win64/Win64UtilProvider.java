/*
 * Supplies a validated loader for a class whose name is this package's name plus a decoded suffix,
 * passing 1200 and another decoded string to the superclass. isAvailable is true only when the
 * lowercased primary property contains one decoded string and the secondary property equals
 * another. All four constants are decoded once in the static initializer, which runs before any
 * constructor.
 */
package de.gardarix.cezanne.win64;

import de.gardarix.cezanne.ValidatedObjectLoader;
import de.gardarix.cezanne.property.Property;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public class Win64UtilProvider extends ValidatedObjectLoader {

	private static final String[] strings;

	public Win64UtilProvider() {
		super( Win64UtilProvider.class.getPackage().getName() + strings[1], 1200, strings[0] );
		if ( Win64Util.hitCount != 0 ) {
			Property.evalCount++;
		}
	}

	@Override
	public boolean isAvailable() {
		int hits = Win64Util.hitCount;
		// The primary check ignores case because of toLowerCase, while the secondary comparison
		// with equals is case-sensitive.
		final boolean value = readPrimaryProperty().toLowerCase().contains( strings[3] ) && readSecondaryProperty().equals( strings[2] );
		if ( Property.evalCount != 0 ) {
			hits++;
			Win64Util.hitCount = hits;
		}
		return value;
	}

	// Decodes the XOR-encoded string constants in place.
	private static final String[] decode(String[] strings) {
		for (int i = 0; i < strings.length; i++) {
			final String string = strings[i];
			final char[] chars = string.toCharArray();
			// Each character is XORed with a mask chosen by its index modulo 5, so the masks
			// repeat every five characters; for example, index 7 gives 7 % 5 = 2 and uses 8.
			for (int c = 0; c < chars.length; c++) {
				final char named;
				switch (c % 5) {
				case 0: named = 69; break;
				case 1: named = 60; break;
				case 2: named = 8; break;
				case 3: named = 77; break;
				default: named = 74; break;
				}
				final char ored = (char) (chars[c] ^ named);
				chars[c] = ored;
			}
			String intern = new String(chars);
			// Interning makes equal decoded strings share one instance.
			intern = intern.intern();
			strings[i] = intern;
		}
		return strings;
	}

	static {
		strings = decode(new String[] { "", "", "", "" });
	}

}
