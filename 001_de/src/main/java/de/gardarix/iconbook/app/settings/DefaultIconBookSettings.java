/*
 * Joins the IconBookSettings interface to the generic AbstractSettings base, passing the given
 * store to the superclass constructor.
 */
package de.gardarix.iconbook.app.settings;

import de.gardarix.iconbook.settings.AbstractSettings;
import de.gardarix.iconbook.settings.SettingsStore;

public class DefaultIconBookSettings extends AbstractSettings<IconBookSettings> implements
        IconBookSettings {

  public DefaultIconBookSettings(SettingsStore store) {
    super(store);
  }

  public static int counter = 0;

}
