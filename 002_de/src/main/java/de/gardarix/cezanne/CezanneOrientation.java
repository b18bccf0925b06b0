/*
 * Provides two named orientation constants and converts an AWT ComponentOrientation into one of
 * them. The constants are registered by name at class initialization. The map must exist before
 * the constants are built, because each constructor adds itself to it.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.ComponentOrientation;
import java.util.HashMap;
import java.util.Map;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneOrientation {

	protected static final Map<String, CezanneOrientation> orientationsByName;

	public static final CezanneOrientation LEFT_TO_RIGHT;

	public static final CezanneOrientation RIGHT_TO_LEFT;

	/**
	 * A null orientation defaults to LEFT_TO_RIGHT, and horizontal ones map by isLeftToRight. Any
	 * non-horizontal orientation returns null, so callers must handle null even when they pass a
	 * non-null argument.
	 */
	public static CezanneOrientation fromComponentOrientation(ComponentOrientation orientation) {
		if (orientation == null)
			return LEFT_TO_RIGHT;
		if (orientation.isHorizontal()) {
			if (orientation.isLeftToRight())
				return LEFT_TO_RIGHT;
			return RIGHT_TO_LEFT;
		}
		return null;
	}

	protected String name;

	static {
		String[] encoded = { "", "" };
		String[] s = new String[2];
		for (int n = 0; n < encoded.length; n++) {
			s[n] = decode(encoded[n]);
		}
		strings = s;

		orientationsByName = new HashMap<>();
		LEFT_TO_RIGHT = new CezanneOrientation(CezanneOrientation.strings[1]);
		RIGHT_TO_LEFT = new CezanneOrientation(CezanneOrientation.strings[0]);
	}

	// XOR-decodes an encoded string constant with a five-value key
	private static String decode(String str) {
		char[] charArray = str.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 17;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 122;
				break;
			default:
				key = 96;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		return new String(charArray).intern();
	}

	protected CezanneOrientation(String name) {
		this.name = name;
		// Keyed by the exact name, without the lowercasing that CezanneDirection applies.
		orientationsByName.put(getName(), this);
	}

	public String getName() {
		return this.name;
	}

	private static final String[] strings;
}
