/*
 * Gives lazy, shared access to one localized binding factory. The first getBundle call asks the
 * I18NRoot service for the bundle under a fixed key, and later calls reuse the cached result.
 * getInstance is an alias, and the public static debug flag is read by the installer.
 */
package de.gardarix.iconbook.app;

import de.gardarix.iconbook.ServiceLocator;
import de.gardarix.iconbook.binding.I18NRoot;
import de.gardarix.iconbook.binding.LocalizedBindingFactory;

public class Messages {

  protected static LocalizedBindingFactory bundle;

  public static boolean debug = false;

  public static LocalizedBindingFactory getBundle() {
    // Only a non-null result stays cached; if the lookup returns null, the next call repeats it.
    if (bundle == null) {
      bundle = ServiceLocator.getService(I18NRoot.class).getBundle(bundleKey);
    }
    return bundle;
  }

  public static LocalizedBindingFactory getInstance() {
    return getBundle();
  }

  private static final String bundleKey = decode("");

  // strings are stored XOR-scrambled with a five-value key
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles every five characters; for example, index 8 gives 8 % 5 = 3, which uses the
      // fourth case.
      switch (i % 5) {
        case 0:
          key = 104;
          break;
        case 1:
          key = 43;
          break;
        case 2:
          key = 30;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 80;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
