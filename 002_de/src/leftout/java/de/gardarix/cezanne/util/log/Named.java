/*
 * Declares a single accessor for an object's name.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

@CodeGroup(value = "cezanne-util")
public interface Named {
  @PrivateAPI
  public String getName();
}
