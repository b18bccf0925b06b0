/*
 * Registers the Win32 utility as a platform service provider. The constructor hands the superclass
 * the package name joined with the first stored string, the number 1100 and the second stored
 * string. Both strings are built once in the static initializer. isSupported reports true only
 * when the base check passes and PlatformUtil reports Windows with native support.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.platform.PlatformUtilServiceProvider;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-win32-serviceprovider")
public class Win32UtilProvider extends PlatformUtilServiceProvider {

	private static final String[] decodedStrings;

	static {
		decodedStrings = new String[] { descramble(""), descramble("") };
	}

	/**
	 * Decodes an obfuscated string constant by XOR-ing each character with a rotating key.
	 */
	private static String descramble (String pScrambled) {
		// Each character is XORed with a key chosen by its index modulo 5, so the pattern repeats
		// every five characters. For example, index 7 gives 7 % 5 = 2 and uses key 65. Running the
		// result through the function again restores the input, and the returned string is
		// interned.
		char[] chars = pScrambled.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 104;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	public Win32UtilProvider() {
		super(Win32UtilProvider.class.getPackage().getName() + Win32UtilProvider.decodedStrings[0], 1100, Win32UtilProvider.decodedStrings[1]);
	}

	@Override
	public boolean isSupported() {
		// The superclass check runs first, so PlatformUtil is only queried when that check passes.
		if (!super.isSupported()) {
			return false;
		}
		else {
			PlatformUtil util = PlatformUtil.getInstance();
			return util.isWindows() && util.isNativeSupported();
		}
	}

	@Override
	protected boolean isExtraCheckRequired () {
		return true;
	}

}
