package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneExtension;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.ComponentRegistry;
import de.gardarix.cezanne.StyleResolver;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SafeCezanneIdHashMap;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple representation of a theme as used by Cezanne.
 * 
 * Loading and initialization of such a theme can be done by a {@link ThemeLoader}.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneTheme implements Serializable {

  private static final long serialVersionUID = 0x0001l;

  public static final CezanneRegion defaultRegion = CezanneSwingRegions.CEZANNE;

  protected transient CezanneLookAndFeel lookAndFeel;
  protected CezanneThemeLocator locator;
  protected transient LoadingConfiguration loadingConfiguration;
  protected StyleResolver styleStore;
  protected SafeCezanneIdHashMap<Object> mapping;
  protected Map<String, Object> variables;

  protected CezanneContext<?> relatedContext;

  /**
   * Create a new empty theme instance.
   */
  public CezanneTheme() {
    this(null, null);
  }

  /**
   * Create a new theme instance with a given locator and loading configuration.
   */
  public CezanneTheme(CezanneThemeLocator locator, LoadingConfiguration loadingConfiguration) {
    this.locator = locator;
    this.loadingConfiguration = loadingConfiguration;
    this.styleStore = new StyleResolver();
    this.mapping = new SafeCezanneIdHashMap<Object>();
    this.variables = new HashMap<String, Object>();
  }

  public CezanneLookAndFeel getLookAndFeel() {
    return lookAndFeel;
  }

  /**
   * Set the related look&feel of this theme.
   */
  public void setLookAndFeel(CezanneLookAndFeel lookAndFeel) {
    this.lookAndFeel = lookAndFeel;
  }

  @PrivateAPI
  public CezanneThemeLocator getLocator() {
    return locator;
  }

  public void setLocator(CezanneThemeLocator locator) {
    this.locator = locator;
  }

  public LoadingConfiguration getLoadingConfiguration() {
    return loadingConfiguration;
  }

  @PrivateAPI
  public StyleResolver getStyleStore() {
    return styleStore;
  }

  public void setStyleStore(StyleResolver styleStore) {
    this.styleStore = styleStore;
  }

  @PrivateAPI
  public SafeCezanneIdHashMap<Object> getMapping() {
    return mapping;
  }

  /**
   * Returns all variables of this theme and their values.
   */
  public Map<String, Object> getVariables() {
    return variables;
  }

  /**
   * Returns the related {@link CezanneContext} belonging to this theme. The related context is lazy
   * initialized for the {@link #defaultRegion} and this theme's look&feel.
   */
  @PrivateAPI
  public CezanneContext<?> getRelatedContext(final Component component,
      final boolean refresh) {
    synchronized (this) {
      if (relatedContext == null) {
        relatedContext =
            CezanneUtil
                .createContextForRegion(getLookAndFeel(), defaultRegion);
        relatedContext.updateStyle();
      }
      return relatedContext;
    }
  }

  // --- members used by the theme loaders and element parsers of 002 (from 002's copy)

  public static boolean sharedFlag = false;

  protected ComponentRegistry registry = new ComponentRegistry();

  public CezanneThemeOptions getOptions() {
    if (loadingConfiguration instanceof CezanneThemeOptions) {
      return (CezanneThemeOptions) loadingConfiguration;
    }
    return loadingConfiguration == null ? new CezanneThemeOptions()
        : new CezanneThemeOptions(loadingConfiguration.getExtensions(), loadingConfiguration.getStateFormat());
  }

  public ComponentRegistry getRegistry() {
    return registry;
  }


  public Map<String, Object> getProperties() {
    return getVariables();
  }

  /**
   * Returns the environment the theme is loaded in, i.e. its options and resources.
   */
  public CezanneTheme getEnvironment() {
    return this;
  }

  public ComponentRegistry getResources() {
    return getRegistry();
  }

  public List<CezanneExtension> getExtensions() {
    return getOptions().getExtensions();
  }
}
