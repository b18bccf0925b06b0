package de.gardarix.cezanne;

import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A CezanneThemeServiceObject is a specialized {@link CezanneServiceProvider} that can be given a Cezanne ID, a parent
 * and parameters.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneThemeServiceObject<T> extends CezanneServiceProvider<T> {

  @PrivateAPI
  void setCezanneId(CezanneId id);
  @PrivateAPI
  void setParent(T parent);
  @PrivateAPI
  void setParameters(ParameterSet parameters);


  /**
   * Takes the parameters from the attributes of a theme element; the attributes are handed over as a
   * {@link ParameterSet} and are consumed.
   */
  @PrivateAPI
  default void setParameters(StyleAttributes attributes) {
    setParameters(attributes.takeParameters());
  }
}
