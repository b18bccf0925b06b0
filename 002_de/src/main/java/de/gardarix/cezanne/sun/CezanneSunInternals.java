/*
 * Abstract gateway to JDK-internal Swing and AWT operations: system properties, snapshots and
 * restores of look-and-feel lookup state, anti-aliased text properties, default lookups, string
 * drawing and measuring, component UI access and reflective calls. Callers obtain the
 * implementation through get(), which loads a concrete subclass by name on first use and falls
 * back to DefaultSunInternals when that fails. Every later call returns the cached instance. A
 * DefaultLookupProvider taken with getStateSnapshot is the type that restoreState accepts.
 */
package de.gardarix.cezanne.sun;

import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

@PrivateAPI
@CodeGroup("cezanne-sun")
/**
 * This is the interface to all non-public APIs.
 *
 */
public abstract class CezanneSunInternals {
  /**
   * Index 2 is the implementation's class-name suffix. Indexes 1 and 0 go before and after the
   * exception message in the fallback log line.
   */
  private static final String[] strings = {
      decode(""), decode(""), decode("")
  };

  protected static final Logger log = Logger.getLogger(CezanneSunInternals.class);

  /**
   * Null until get() first assigns it; get() never reassigns it after that.
   */
  protected static CezanneSunInternals instance;

  public static boolean verbose = false;

  // Decodes an XOR-obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 58;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 19;
          break;
        default:
          key = 38;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @PrivateAPI
  public static CezanneSunInternals get() {
    if (instance == null) {
      try {
        // The name is this package's name plus strings[2]. The implementation must therefore sit
        // in the same package, be loadable by CezanneClassLoader, extend this class and have an
        // accessible no-argument constructor.
        instance = (CezanneSunInternals)CezanneClassLoader.getClassLoader().loadClass(CezanneSunInternals.class.getPackage().getName() + strings[2]).newInstance();
      } catch (Exception e) {
        // Any Exception, including a missing class, a failed instantiation or a failed cast,
        // selects the fallback. An Error is not caught; it leaves instance null, so the next call
        // tries again.
        instance = new DefaultSunInternals();
        log.info(CezanneSunInternals.class, strings[1] + e.getMessage() + strings[0]);
      }
    }
    return instance;
  }
  
  public abstract Properties getSystemProperties();

  public abstract DefaultLookupProvider getStateSnapshot();
  
  public abstract void restoreState(DefaultLookupProvider defaultLookupProvider);
  
  public abstract void installLookAndFeel(LookAndFeel lookAndFeel, UIDefaults uiDefaults);
  
  public abstract void clearCaches();

  @PrivateAPI
  public abstract Object getAATextProperty(UIDefaults defaultLafData);

  @PrivateAPI
  public abstract void drawString(JComponent component, Graphics graphics, String message, int x, int y);

  @PrivateAPI
  public abstract void setAATextProperty(UIDefaults defaultLafData, Object newValue, int priority);
  
  @PrivateAPI
  public abstract void setAATextProperty(UIDefaults defaultLafData, Object newValue);

  @PrivateAPI
  public abstract Object getDefaultLookupObject(JComponent component, ComponentUI cezUI, String key);

  /**
   * Unlike getDefaultLookupObject, each typed lookup takes an extra defaultValue argument of its
   * result type.
   */
  @PrivateAPI
  public abstract boolean getDefaultLookupBoolean(JComponent component, ComponentUI cezUI, String key, boolean defaultValue);

  @PrivateAPI
  public abstract int getDefaultLookupInt(JComponent component, ComponentUI cezUI, String key, int defaultValue);

  @PrivateAPI
  public abstract Color getDefaultLookupColor(JComponent component, ComponentUI cezUI, String key, Color defaultValue);

  @PrivateAPI
  public abstract Border getDefaultLookupBorder(JComponent component, ComponentUI cezUI, String key, Border defaultValue);

  public abstract void paintOffset(Graphics2D g, Point offset);
  
  public abstract Object getRenderHints(Graphics2D g);

  public abstract ComponentUI getComponentUI(JComponent component);

  public abstract void setComponentUI(JComponent component, ComponentUI ui);

  public abstract boolean isOpaqueComponent(Component component);

  public abstract Component unwrapComponent(Component component);

  public abstract boolean isNativeComponent(Component component);

  @PrivateAPI
  public abstract int stringWidth(JComponent c, FontMetrics metrics, String string);

  /**
   * Invokes the given method on the given object.
   * 
   * @see Method#invoke(Object, Object...)
   */
  public abstract Object invokeMethod(Method method, Object object, Object[] params) throws InvocationTargetException, IllegalAccessException;

  public abstract int measureText(JComponent component, FontMetrics metrics, String string);
}
