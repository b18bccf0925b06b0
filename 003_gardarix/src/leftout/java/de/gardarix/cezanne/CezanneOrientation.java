/*
 * Provides two orientation constants, built once in the static initializer from a two-entry string
 * table, and maps an AWT ComponentOrientation onto them. Each instance carries only a name, which
 * getName and toString both return. forComponentOrientation treats a null orientation as left to
 * right and decides a horizontal orientation by its left-to-right flag.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.ComponentOrientation;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneOrientation {

	public static final CezanneOrientation LEFT_TO_RIGHT;
	public static final CezanneOrientation RIGHT_TO_LEFT;

	/**
	 * Filled by the static initializer before either constant is built; entry 0 names
	 * LEFT_TO_RIGHT and entry 1 names RIGHT_TO_LEFT.
	 */
	private static final String[] names;

	static {
		// Decodes the obfuscated orientation names, then creates the constants.
		String[] decoded = new String[2];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			int lengthChecked;
			if (length <= 1) {
				lengthChecked = 0;
			} else {
				lengthChecked = 1;
			}
			while (true) {
				if (lengthChecked == 0) {
					char[] current = buffer;
					int position = index;
					while (true) {
						char ch = current[position];
						int key;
						// Each character is XORed with a key taken from a five-entry cycle, chosen
						// by the character index modulo 5.
						switch (index % 5) {
						case 0:
							key = 65;
							break;
						case 1:
							key = 25;
							break;
						case 2:
							key = 57;
							break;
						case 3:
							key = 74;
							break;
						default:
							key = 86;
							break;
						}
						current[position] = (char) (ch ^ key);
						index++;
						if (limit != 0) {
							break;
						}
						current = buffer;
						position = limit;
					}
					lengthChecked = 1;
					continue;
				}
				if (limit <= index) {
					String value = new String(buffer).intern();
					// Step -1 stores into slot 0 and restarts the outer loop for slot 1 with step
					// 0; step 0 stores slot 1, publishes the array and only then creates both
					// constants, so neither constant reads an unfilled slot.
					switch (currentStep) {
					case 0:
						target[slot] = value;
						names = decoded;
						LEFT_TO_RIGHT = new CezanneOrientation(names[0]);
						RIGHT_TO_LEFT = new CezanneOrientation(names[1]);
						break outer;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						step = 0;
						continue outer;
					}
				}
				lengthChecked = 0;
			}
		}
	}

	/**
	 * Returns null for an orientation that is not horizontal, because result is only assigned
	 * inside the horizontal branch.
	 */
	public static CezanneOrientation forComponentOrientation(ComponentOrientation orientation) {
		CezanneOrientation result = null;

		if (orientation == null) {
			result = LEFT_TO_RIGHT;
		} else {
			if (orientation.isHorizontal()) {
				if (orientation.isLeftToRight()) {
					result = LEFT_TO_RIGHT;
				} else {
					result = RIGHT_TO_LEFT;
				}
			}
		}

		return result;
	}

	protected String name;

	/**
	 * Instances come from the static initializer or from subclasses; the name is kept as given.
	 */
	protected CezanneOrientation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
