package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup(value = "cezanne-util")
public interface LoggerFactory {
  /**
   * Returns a logger for the given name.
   */
  Logger getLogger(String name);
}
