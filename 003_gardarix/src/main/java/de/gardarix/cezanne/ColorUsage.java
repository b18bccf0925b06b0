package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Locale;

/**
 * The purposes a color of a style is used for.
 */
@CodeGroup("cezanne-core")
public enum ColorUsage {
	FOREGROUND, BACKGROUND, SELECTION_FOREGROUND;

	/**
	 * Returns the usage of the given name (case-insensitive, '-' for '_'), or <code>null</code> if there is none.
	 */
	public static ColorUsage parse(String name) {
		if (name == null) {
			return null;
		}
		// Example: " selection-foreground " becomes SELECTION_FOREGROUND. The English locale keeps
		// upper-casing independent of the default locale.
		String key = name.trim().replace('-', '_').toUpperCase(Locale.ENGLISH);
		for (ColorUsage usage : values()) {
			if (usage.name().equals(key)) {
				return usage;
			}
		}
		return null;
	}
}
