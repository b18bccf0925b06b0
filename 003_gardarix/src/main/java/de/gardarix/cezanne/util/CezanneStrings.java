package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Locale;

import javax.swing.UIManager;

/**
 * Null-safe string helpers that do not depend on the default locale.
 */
@CodeGroup("cezanne-util")
public final class CezanneStrings {

	private CezanneStrings() {
	}

	/**
	 * Null-safe comparison of two strings.
	 */
	public static boolean equals(String a, String b) {
		// Two nulls are equal; null never equals a non-null string.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Same as {@link #equals(String, String)}.
	 */
	public static boolean isEqual(String a, String b) {
		return equals(a, b);
	}

	/**
	 * Same as {@link #equals(String, String)}.
	 */
	public static boolean areEqual(String a, String b) {
		return equals(a, b);
	}

	/**
	 * Null-safe comparison of two strings ignoring case.
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Tells whether the value matches the given name, ignoring case and surrounding blanks.
	 */
	public static boolean matches(String a, String b) {
		// Null matches only null; non-null values are trimmed and compared ignoring case, so " Foo
		// " matches "foo".
		if (a == null || b == null) {
			return a == b;
		}
		return a.trim().equalsIgnoreCase(b.trim());
	}

	/**
	 * Null-safe ordering of two strings; <code>null</code> sorts first.
	 */
	public static int compare(String a, String b) {
		// Nulls sort before all strings, and two nulls compare as 0.
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		return a.compareTo(b);
	}

	public static String toLowerCaseInvariantLocale(String s) {
		// A fixed English locale keeps case mapping independent of the default locale, for example
		// the dotless i of a Turkish locale.
		return s == null ? null : s.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCaseInvariantLocale(String s) {
		return s == null ? null : s.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Returns the localized text registered under the given text as key, or the text itself.
	 */
	public static String localize(String text) {
		if (text == null) {
			return null;
		}
		// The text itself is the UIManager key; if no value is registered the text is returned
		// unchanged.
		String localized = UIManager.getString(text);
		return localized != null ? localized : text;
	}
}
