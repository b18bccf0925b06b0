/*
 * Declares a locale holder that can change the current locale and hand out localized binding
 * factories by bundle name.
 */
package de.gardarix.iconbook.binding;

import de.gardarix.util.integrated.UiMarker;

import java.util.Locale;

@UiMarker
public interface I18NRoot {

  @UiMarker
  Locale getLocale();

  @UiMarker
  void setLocale(Locale locale);

  LocalizedBindingFactory getBundle(String bundleName);

}
