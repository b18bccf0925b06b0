package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Gives access to properties by their name.
 * 
 */
@CodeGroup("cezanne-util")
public interface PropertyAccessor {

  /**
   * Returns the value of the specified property.
   * 
   * @param name
   *          The name of any property.
   * @return Returns the property value.
   */
  @ReflectionTarget
  Object getPropertyValue(String name);

  /**
   * Sets the value of the specified property.
   * 
   * @param name
   *          The property to change
   * @param value
   *          New value.
   */
  @ReflectionTarget
  void setPropertyValue(String name, Object value);

}
