package de.gardarix.cezanne.theme;

import de.gardarix.util.integrated.CodeGroup;

/**
 * ThemeLoaders are used to load a representation of a Cezanne theme file and transform it into a
 * {@link CezanneTheme}.
 */
@CodeGroup("cezanne-core")
public interface ThemeLoader {

  /**
   * Checks the beginning of a theme file, e.g. for a signature.
   * 
   * @return true if the file can be handled by this ThemeLoader.
   */
  public boolean accepts(byte[] headerBytes);

  /**
   * Load a theme based on the given {@code locator}'s {@link CezanneThemeLocator#getThemeFileLocator()
   * information}.
   * 
   * @param locator
   *          information object containing the needed locations for the theme.
   * @param configuration
   *          additional configuration for loading.
   * @return the loaded theme.
   */
  public CezanneTheme load(CezanneThemeLocator locator, LoadingConfiguration configuration)
      throws CezanneThemeLoadingException;
}
