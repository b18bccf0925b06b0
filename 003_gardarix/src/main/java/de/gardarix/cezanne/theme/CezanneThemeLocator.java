package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.util.ResourceLocation;
import de.gardarix.cezanne.util.ResourceLocator;
import de.gardarix.cezanne.util.ResourceLocator2;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;

/**
 * Information object sent to theme loaders comprising everything needed for loading/initializing.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeLocator implements Serializable {
  private static final long serialVersionUID = 1L;
  protected transient ResourceLocator themeFileLocator;
  protected transient ResourceLocator imageLocator;
  protected transient ResourceLocator2 configHolder;
  protected transient CezanneConfig config;

  /**
   * Create a Cezanne theme locator.
   */
  @PrivateAPI
  public CezanneThemeLocator() {
    this.configHolder = createConfigHolder();
  }

  /**
   * Create a Cezanne theme locator with all needed settings. This is a convenience constructor.
   */
  @PrivateAPI
  public CezanneThemeLocator(ResourceLocator themeFileLocator, ResourceLocator imageLocator) {
    this();
    setThemeFileLocator(themeFileLocator);
    setImageLocator(imageLocator);
  }

  /**
   * Creates the {@link ResourceLocator2} object that is kept linked to the {@link CezanneConfig}
   * object of this {@link CezanneThemeLocator}. Called once on construction.
   */
  protected ResourceLocator2 createConfigHolder() {
    return new ResourceLocator2(config);
  }

  public ResourceLocator2 getConfigHolder() {
    return configHolder;
  }

  /**
   * Returns the current configuration of this locator.
   */
  @PrivateAPI
  public CezanneConfig getConfig() {
    return config;
  }

  @PrivateAPI
  public void setConfig(CezanneConfig config) {
    this.config = config;
    if (configHolder != null) {
      configHolder.setConfig(config);
    }
  }

  @PrivateAPI
  public ResourceLocator getThemeFileLocator() {
    return themeFileLocator;
  }

  @PrivateAPI
  public void setThemeFileLocator(ResourceLocator themeFileLocator) {
    if (this.themeFileLocator != null) {
      this.themeFileLocator.setThemeLocator(null);
    }
    this.themeFileLocator = themeFileLocator;
    if (this.themeFileLocator != null) {
      this.themeFileLocator.setThemeLocator(this);
    }
  }

  @PrivateAPI
  public ResourceLocator getImageLocator() {
    return imageLocator;
  }

  @PrivateAPI
  public void setImageLocator(ResourceLocator imageLocator) {
    if (this.imageLocator != null) {
      this.imageLocator.setThemeLocator(null);
    }
    this.imageLocator = imageLocator;
    if (this.imageLocator != null) {
      this.imageLocator.setThemeLocator(this);
    }
  }

  /**
   * Returns the location of the theme file (used by the SAX based theme loaders).
   */
  @PrivateAPI
  public ResourceLocation getThemeFileLocation() {
    return themeFileLocator == null ? null : new ResourceLocation(themeFileLocator);
  }

  /**
   * Returns the URL of a resource of the theme (an image), resolved against the image location.
   */
  @PrivateAPI
  public java.net.URL getResourceURL(String additionalPath) {
    return imageLocator == null ? null : imageLocator.getLocation(additionalPath, false);
  }
}
