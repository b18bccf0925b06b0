/*
 * Carries the extensions and state format handed to theme loaders. The constructor replaces a null
 * list with an empty one and a null format with STANDARD, so the getters never return null.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.CezanneExtension;
import de.gardarix.cezanne.CezanneStateFormat;
import de.gardarix.util.integrated.CodeGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Additional configuration for theme loader.
 */
@CodeGroup("cezanne-core")
public class LoadingConfiguration {

  protected List<CezanneExtension> extensions;
  protected Set<String> extensionNames;
  protected CezanneStateFormat stateFormat;
  
  /**
   * Create loading configuration with defaults.
   */
  public LoadingConfiguration() {
    this(null, null);
  }
  
  /**
   * Create a specialized loading configuration.
   */
  public LoadingConfiguration(List<CezanneExtension> extensions, CezanneStateFormat stateFormat) {
    this.extensions = extensions;
    if (this.extensions == null) {
      this.extensions = Collections.emptyList();
    }
    // The name set is built once here, so names added to the passed list afterwards are not seen
    // by hasExtension; duplicate names collapse into one entry.
    this.extensionNames = new HashSet<String>();
    for (CezanneExtension ext : this.extensions) {
      extensionNames.add(ext.getName());
    }
    this.stateFormat = stateFormat;
    if (this.stateFormat == null) {
      this.stateFormat = CezanneStateFormat.STANDARD;
    }
  }
 
  /**
   * Exact, case-sensitive match against the names collected at construction.
   */
  public boolean hasExtension(String name) {
    return extensionNames.contains(name);
  }
  
  public List<CezanneExtension> getExtensions() {
    return extensions;
  }

  public CezanneStateFormat getStateFormat() {
    return stateFormat;
  }
}
