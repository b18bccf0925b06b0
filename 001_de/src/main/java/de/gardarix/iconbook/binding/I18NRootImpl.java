/*
 * Holds the application locale and spreads each change outward. Depending on its flags, setLocale
 * updates the JVM default locale, the Swing component default locale and a method invoked through
 * reflection. It then pushes the locale to the cached bundle factories, re-orients windows when
 * the text direction changes, and fires a property change. getBundle creates and caches one
 * BundleBinding per name, built with the locale current at that moment.
 */
package de.gardarix.iconbook.binding;

import de.gardarix.AbstractBindableModel;
import de.gardarix.SwingUtils;

import java.awt.ComponentOrientation;
import java.awt.Window;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;

import unnamed.Log;

public class I18NRootImpl extends AbstractBindableModel implements I18NRoot {

  private static final long serialVersionUID = 1L;

  protected Locale locale;

  protected boolean syncDefaultLocale;

  /**
   * Each sync flag is fixed at construction, and the no-argument constructor turns all three on.
   */
  protected boolean syncComponentDefaults;

  protected boolean syncViaReflection;

  protected Map<String, LocalizedBindingFactory> bundles;

  public I18NRootImpl() {
    this(true, true, true);
  }

  public I18NRootImpl(boolean syncDefaultLocale, boolean syncComponentDefaults,
          boolean syncViaReflection) {
    this.syncDefaultLocale = syncDefaultLocale;
    this.syncComponentDefaults = syncComponentDefaults;
    this.syncViaReflection = syncViaReflection;
    // Starting from the JVM default means a first setLocale to that same locale returns early
    // without doing anything.
    this.locale = Locale.getDefault();
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  public void setLocale(Locale locale) {
    int strict = BindingManager2.count;
    // A null argument resets to the JVM default locale as it stands at call time.
    if (locale == null) {
      locale = Locale.getDefault();
    }
    Locale oldLocale = this.locale;
    // An equal locale returns early, skipping every sync step and the change event.
    if (SwingUtils.equalsNullSafe(oldLocale, locale)) {
      return;
    }
    this.locale = locale;
    if (syncDefaultLocale) {
      Locale.setDefault(this.locale);
    }
    if (syncComponentDefaults) {
      JComponent.setDefaultLocale(this.locale);
    }
    if (syncViaReflection) {
      // Any failure here, such as a missing class or method, is only logged, so the steps after it
      // still run.
      try {
        Class<?> reflectedClass = Class.forName(keys[0]);
        Method reflectedMethod = reflectedClass.getDeclaredMethod(keys[3]);
        reflectedMethod.setAccessible(true);
        // The first declared constructor is called with no arguments; if it needs parameters, the
        // exception is caught and logged.
        Constructor<?> defaultConstructor = reflectedClass.getDeclaredConstructors()[0];
        defaultConstructor.setAccessible(true);
        Object instance = defaultConstructor.newInstance();
        reflectedMethod.invoke(instance);
      } catch (Exception e) {
        Log.debug(I18NRootImpl.class, keys[2], e);
      }
    }
    // bundles stays null until the first getBundle call, and factories created later take their
    // locale from getLocale.
    if (bundles != null) {
      for (LocalizedBindingFactory bundle : bundles.values()) {
        bundle.setLocale(this.locale);
        if (strict != 0) {
          break;
        }
      }
    }
    ComponentOrientation newOrientation = ComponentOrientation.getOrientation(locale);
    ComponentOrientation oldOrientation = (oldLocale == null) ? null : ComponentOrientation
            .getOrientation(oldLocale);
    // Orientation is applied when it changes, or when there was no old locale and the new one is
    // right-to-left. For example, English to Arabic turns LEFT_TO_RIGHT into RIGHT_TO_LEFT and
    // re-orients the windows, while English to German keeps LEFT_TO_RIGHT and leaves them alone.
    boolean applyOrientation = !newOrientation.equals(oldOrientation)
            || (!newOrientation.isLeftToRight() && (oldOrientation == null));
    if (applyOrientation) {
      Window[] toplevels = Window.getWindows();
      for (Window window : toplevels) {
        window.applyComponentOrientation(newOrientation);
        if (strict != 0) {
          return;
        }
      }
    }
    // The event is fired last and carries both the old and the new locale.
    getBindingModel().firePropertyChange(keys[1], oldLocale, locale);
  }

  @Override
  public LocalizedBindingFactory getBundle(String bundleName) {
    if (bundles == null) {
      bundles = new HashMap<String, LocalizedBindingFactory>();
    }
    // The cache is keyed by the exact name and never cleared, so repeated calls with one name
    // return the same factory.
    LocalizedBindingFactory result = bundles.get(bundleName);
    if (result == null) {
      result = new BundleBinding(bundleName, getLocale());
      bundles.put(bundleName, result);
    }
    return result;
  }

  private static final String keys[] = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
  };

  // strings are stored XOR-scrambled with a five-value key
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles every five characters; for example, index 12 gives 12 % 5 = 2, which uses
      // the third case.
      switch (i % 5) {
        case 0:
          key = 72;
          break;
        case 1:
          key = 19;
          break;
        case 2:
          key = 84;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
