/*
 * Theme loader contract: accepts judges a file's leading bytes, and load builds a CezanneTheme
 * from a locator and options.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public interface CezanneThemeLoader {
	boolean accepts(byte[] header);
	CezanneTheme load(CezanneThemeLocator themeLocation, CezanneThemeOptions options) throws CezanneThemeLoadingException;
}
