package de.gardarix.laf.textile;

import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.TranslucentPopupFactory;
import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.plaf.basic.BasicComboPopup;

import sun.awt.AppContext;

public class TextilePopupFactory extends TranslucentPopupFactory {
  protected static Class<?> popupCacheClass;
  protected static Field popupCacheField;

  static private final String[] lookupStrings = new String[]{
    decode(""),
    decode(""),
  };

  /*
   * Decodes a lookup string, which is XOR-masked with a repeating five character key.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 88;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 71;
          break;
        case 3:
          key = 111;
          break;
        default:
          key = 85;
          break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Creates a new TextilePopupFactory.
   */
  public TextilePopupFactory() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Popup getPopup(Component owner, Component contents, int x, int y) throws IllegalArgumentException {
    if (!(contents instanceof JComponent) || !(CezanneUtils.getComponentUI((JComponent)contents) instanceof ComponentView)) {
      // Only popups of components with a ComponentView UI are adjusted.
      return super.getPopup(owner, contents, x, y);
    }
    Point location = new Point(x, y);
    if (contents instanceof JPopupMenu && !(contents instanceof BasicComboPopup)) {
      int dx = 12;
      if (((JPopupMenu)contents).getComponentOrientation().isLeftToRight()) {
        location.x -= dx;
        if (Borders.flag != 0) {
          location.x += dx;
        }
      } else {
        location.x += dx;
      }
      location.y -= 9;
    }
    if (contents instanceof JToolTip) {
      location.x -= 6;
      location.y -= 4;
    }
    Point adjustedLocation = adjustTooltipLocation(owner, contents, location);
    if (adjustedLocation != null) {
      location = adjustedLocation;
    }
    return super.getPopup(owner, contents, location.x, location.y);
  }

  /**
   * Clears the popup cache.
   */
  public static void clearPopupCache() {
    try {
      Field field = findPopupCacheField();
      if (field == null) {
        return;
      }
      field.setAccessible(true);
      Object key = field.get(null);
      Object value = AppContext.getAppContext().get(key);
      if (value instanceof ArrayList<?>) {
        ((ArrayList<?>)value).clear();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected static Field findPopupCacheField() {
    if (popupCacheField == null) {
      Class<?> cacheClass = findPopupCacheClass();
      if (cacheClass == null) {
        return null;
      }
      for (Field candidate : cacheClass.getDeclaredFields()) {
        if (lookupStrings[1].equals(candidate.getName())) {
          popupCacheField = candidate;
          break;
        }
      }
    }
    return popupCacheField;
  }

  protected static Class<?> findPopupCacheClass() {
    if (popupCacheClass == null) {
      for (Class<?> candidate : PopupFactory.class.getDeclaredClasses()) {
        if (lookupStrings[0].equals(candidate.getSimpleName())) {
          popupCacheClass = candidate;
          break;
        }
      }
    }
    return popupCacheClass;
  }

  /**
   * Tries to fit tooltips completely inside the usable area of the screen on
   * which the mouse pointer is. If no fitting location is found, the given
   * location is returned. For contents other than tooltips, null is returned,
   * indicating that the given location should be used.
   *
   * @param owner the owner component, from which this component is opened.
   * @param contents contents of the popup.
   * @param location the calculated popup location.
   * @return location of the popup or null.
   */
  protected Point adjustTooltipLocation(Component owner, Component contents, Point location) {
    if (!(contents instanceof JToolTip)) {
      return null;
    }
    final Dimension preferredSize = contents.getPreferredSize();
    final Rectangle tipBounds = new Rectangle(location, preferredSize);
    final PointerInfo mp = MouseInfo.getPointerInfo();
    final Point mouseLocation = mp.getLocation();
    final GraphicsConfiguration gc = mp.getDevice().getDefaultConfiguration();
    final Rectangle screenBounds = gc.getBounds();
    CezanneUtils.shrinkRectangle(screenBounds, Toolkit.getDefaultToolkit().getScreenInsets(gc));
    if (contents.getComponentOrientation().isLeftToRight()) {
      // Below to the right of cursor
      tipBounds.setLocation(mouseLocation.x + 5, mouseLocation.y + 20);
      if (screenBounds.contains(tipBounds)) {
        return tipBounds.getLocation();
      }
      // Above to the right of cursor
      tipBounds.setLocation(mouseLocation.x + 5, mouseLocation.y - 6 - tipBounds.height);
      if (screenBounds.contains(tipBounds)) {
        return tipBounds.getLocation();
      }
      // Below to the left of cursor
      tipBounds.setLocation(mouseLocation.x - 5 - tipBounds.width, mouseLocation.y + 20);
      if (screenBounds.contains(tipBounds)) {
        return tipBounds.getLocation();
      }
      // Above to the left of cursor
      tipBounds.setLocation(mouseLocation.x - 5 - tipBounds.width, mouseLocation.y - 6 - tipBounds.height);
      if (screenBounds.contains(tipBounds)) {
        return tipBounds.getLocation();
      }
    } else {
      // Below to the left of cursor
      tipBounds.setLocation(mouseLocation.x - 5 - tipBounds.width, mouseLocation.y + 20);
      if (screenBounds.contains(tipBounds)) {
        return tipBounds.getLocation();
      }
      // Above to the left of cursor
      tipBounds.setLocation(mouseLocation.x - 5 - tipBounds.width, mouseLocation.y - 6 - tipBounds.height);
      if (screenBounds.contains(tipBounds)) {
        return tipBounds.getLocation();
      }
      // Below to the right of cursor
      tipBounds.setLocation(mouseLocation.x + 5, mouseLocation.y + 20);
      if (screenBounds.contains(tipBounds)) {
        return tipBounds.getLocation();
      }
      // Above to the right of cursor
      tipBounds.setLocation(mouseLocation.x + 5, mouseLocation.y - 6 - tipBounds.height);
      if (screenBounds.contains(tipBounds)) {
        return tipBounds.getLocation();
      }
    }
    // Below to the right, but fit the bounding rectangle
    tipBounds.setLocation(Math.min(mouseLocation.x, screenBounds.x + screenBounds.width - tipBounds.width), mouseLocation.y + 20);
    if (screenBounds.contains(tipBounds)) {
      return tipBounds.getLocation();
    }
    // Right of cursor, but fit the bounding rectangle
    tipBounds.setLocation(mouseLocation.x + 5, Math.min(mouseLocation.y, screenBounds.y + screenBounds.height - tipBounds.height));
    if (screenBounds.contains(tipBounds)) {
      return tipBounds.getLocation();
    }
    // Above to the right, but fit the bounding rectangle
    tipBounds.setLocation(Math.min(mouseLocation.x, screenBounds.x + screenBounds.width - tipBounds.width), mouseLocation.y - 6 - tipBounds.height);
    if (screenBounds.contains(tipBounds)) {
      return tipBounds.getLocation();
    }
    // Left of cursor, but fit the bounding rectangle
    tipBounds.setLocation(mouseLocation.x - 5 - tipBounds.width, Math.min(mouseLocation.y, screenBounds.y + screenBounds.height - tipBounds.height));
    if (screenBounds.contains(tipBounds)) {
      return tipBounds.getLocation();
    }
    return location;
  }
}
