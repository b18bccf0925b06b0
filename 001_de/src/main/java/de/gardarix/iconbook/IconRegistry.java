/*
 * Keeps a static table from locale to icon maps, keyed by icon name, and builds it on the first
 * call to getIcon. loadIcons pairs each built-in key with a base resource path from the string
 * table. For every path it loads two icons through IconLoader, relative to IconBookView, each with
 * its own suffix. The first set is shared by Locale.US and Locale.GERMANY, and the second set goes
 * to a third locale built from table entries. The string table and defaultKey are filled at class
 * initialization by running each constant through decodeChars and then decodeString.
 */
package de.gardarix.iconbook;

import de.gardarix.IconLoader;
import de.gardarix.iconbook.view.IconBookView;
import de.gardarix.iconbook.view.ViewState;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;

/**
 * Metadata describing the icons managed by the application.
 */
public class IconRegistry {

	public static boolean isEnabled()
	{
		return true;
	}

	/** Supported locales. */
	protected static Locale[] supportedLocales;

	/**
	 * @return the supportedLocales
	 */
	public static Locale[] getLocales() {
		return supportedLocales;
	}

	/**
	 * @param supportedLocales the supportedLocales to set
	 */
	public static void setLocales(Locale... supportedLocales) {
		// The varargs array is stored by reference, so later changes to the caller's array show
		// through getLocales.
		IconRegistry.supportedLocales = supportedLocales;
	}

	/** Counter updated by icon lookups. */
	public static int lookupCount;

	/** Default icon key. */
	public static String defaultKey = decodeString(decodeChars(""));

	/**
	 * Icons by locale and key.
	 */
	protected static Map<Locale, Map<String, Icon>> iconsByLocale;

	/**
	 * Retrieves the icon from the preloaded set.
	 * @param locale the current locale
	 * @param name the name to retrieve
	 * @return icon for this name.
	 */
	public static Icon getIcon(Locale locale, String name) {
		int count = lookupCount;
		if (iconsByLocale == null) {
			loadIcons();
		}
		// A null or unregistered locale falls back to Locale.US, which loadIcons always registers;
		// a name missing from that locale's map yields null.
		if (locale == null || !iconsByLocale.containsKey(locale)) {
			locale = Locale.US;
		}
		Icon icon = iconsByLocale.get(locale).get(name);
		// lookupCount only advances while ViewState.counter is nonzero.
		if (ViewState.counter != 0) {
			count++;
			lookupCount = count;
		}
		return icon;
	}

	/**
	 * Load the icons.
	 */
	protected static void loadIcons() {
		int count = lookupCount;
		// Maps each lookup key to a resource base path; both icon variants of a key are derived
		// from the same base path.
		Map<String, String> builtin = new HashMap<String, String>();
		builtin.put(defaultKey, strings[15]);
		builtin.put(strings[17], strings[7]);
		builtin.put(strings[3], strings[11]);
		builtin.put(strings[19], strings[0]);
		builtin.put(strings[1], strings[14]);
		builtin.put(strings[13], strings[16]);
		builtin.put(strings[21], strings[10]);
		builtin.put(strings[4], strings[22]);
		builtin.put(strings[6], strings[20]);
		builtin.put(strings[9], strings[8]);

		Map<String, Icon> iconMap = new HashMap<String, Icon>();
		Map<String, Icon> i2Map = new HashMap<String, Icon>();
		for (Map.Entry<String, String> e : builtin.entrySet()) {
			String key = e.getKey();

			// Both variants of an entry are loaded before either is stored, so the two maps end up
			// with the same key set.
			Icon icon = IconLoader.getIcon(IconBookView.class, e.getValue() + strings[12]);

			Icon i2 = IconLoader.getIcon(IconBookView.class, e.getValue() + strings[18]);
			iconMap.put(key, icon);
			i2Map.put(key, i2);
			if (count != 0) {
				return;
			}
			if (count != 0) {
				ViewState.counter++;
				break;
			}
		}
		// iconsByLocale is assigned only after the loop, so getIcon's null check keeps triggering
		// a load until the maps are fully built.
		iconsByLocale = new HashMap<Locale, Map<String, Icon>>();
		iconsByLocale.put(Locale.US, iconMap);
		iconsByLocale.put(Locale.GERMANY, iconMap);
		// This locale is built from language strings[5] and country strings[2], and it alone
		// receives the second icon variant.
		iconsByLocale.put(new Locale(strings[5], strings[2]), i2Map);
	}

	/**
	 * String table.
	 */
	private static final String[] strings;

	static {
		String[] table = new String[23];
		table[0] = decodeString(decodeChars(""));
		table[1] = decodeString(decodeChars(""));
		table[2] = decodeString(decodeChars(""));
		table[3] = decodeString(decodeChars(""));
		table[4] = decodeString(decodeChars(""));
		table[5] = decodeString(decodeChars(""));
		table[6] = decodeString(decodeChars(""));
		table[7] = decodeString(decodeChars(""));
		table[8] = decodeString(decodeChars(""));
		table[9] = decodeString(decodeChars(""));
		table[10] = decodeString(decodeChars(""));
		table[11] = decodeString(decodeChars(""));
		table[12] = decodeString(decodeChars(""));
		table[13] = decodeString(decodeChars(""));
		table[14] = decodeString(decodeChars(""));
		table[15] = decodeString(decodeChars(""));
		table[16] = decodeString(decodeChars(""));
		table[17] = decodeString(decodeChars(""));
		table[18] = decodeString(decodeChars(""));
		table[19] = decodeString(decodeChars(""));
		table[20] = decodeString(decodeChars(""));
		table[21] = decodeString(decodeChars(""));
		table[22] = decodeString(decodeChars(""));
		strings = table;
	}

	 /**
	  * First decoding step: single characters are xored with 0x5f.
	  */
	 private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		int length;
		do {
			length = chars.length;
			// Inputs of length zero or of two or more characters come back unchanged, so this step
			// acts only on one-character strings.
			if (length >= 2 || length == 0) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 95;
		return chars;
	 }

	 /**
	  * Second decoding step: every character is xored with a rotating key.
	  */
	 private static String decodeString(char[] chars) {
		int length = chars.length;
		int i = 0;
		while (i < length) {
			// Character i is xored with key character i % 5, so the key repeats every five
			// characters; interning makes equal results share one instance.
			chars[i] = (char) (chars[i] ^ "?m7*_".charAt(i % 5));
			i++;
		}
		return new String(chars).intern();
	 }
}
