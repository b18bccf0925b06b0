package de.gardarix.laf.textile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.ColorUIResource;

/**
 * Provides a number of methods intended to be inherited by subclasses.
 */
public class LafUtils {
  private static final ColorUIResource
    replacementColor = new ColorUIResource(0x000000);

  static private final String[] lookupStrings = new String[]{
    decode(""),
    decode(""),
    decode(""),
    decode(""),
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
          key = 49;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 34;
          break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  protected LafUtils() {
  }

  /**
   * Sets a textile style.
   *
   * @param component
   *    component.
   * @param styleName
   *    textile style name.
   */
  public void setTextileStyle(JComponent component, String styleName) {
    if (component == null) {
      return;
    }
    component.putClientProperty(lookupStrings[0], styleName);
  }

  /**
   * Returns currently active textile style.
   *
   * @param component component.
   * @return component style.
   */
  public String getTextileStyle(JComponent component) {
    if (component == null) {
      return null;
    }
    final Object property = component.getClientProperty(lookupStrings[0]);
    if (!(property instanceof String)) {
      return null;
    }
    return (String)property;
  }

  /**
   * Passes a request, consisting of the key and its arguments, to the active
   * look-and-feel through its defaults table. The third slot of the request
   * holds the result, if one was stored there.
   */
  public Object putLookAndFeelDefault(String key, Object... value) {
	  Object[] request = {key, value, null};
	  UIManager.getLookAndFeelDefaults().put(lookupStrings[1], request);
	  return request[2];
  }
  
  /**
   * Tests whether the a specific look-and-feel is active.
   *
   * @param className
   *    class name of the look-and-feel.
   *
   * @return true, iff the specified look-and-feel is active.
   */
  public boolean isLookAndFeel(String className) {
    final LookAndFeel laf = UIManager.getLookAndFeel();
    if (laf == null) {
      return false;
    }
    return laf.getClass().getName().equals(className);
  }

  /**
   * Sets a new look-and-feel.
   *
   * @param className
   *    class name of the look-and-feel.
   */
  public void setLookAndFeel(String className)
  throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
    UIManager.setLookAndFeel(className);
    refreshWindows();
  }

  /**
   * Updates the UI of all components of every window, including invisible
   * ones, and revalidates and repaints them.
   */
  private void refreshWindows() {
    for (Window window : Window.getWindows()) {
      refreshComponent(window);
    }
  }

  /*
   * Calls updateUI for each component, recursing into containers and menus.
   */
  private void refreshComponent(Component component) {
    updateComponentTree(component);
    component.invalidate();
    component.validate();
    component.repaint();
  }
  
  private void updateComponentTree(Component component) {
    if (component instanceof JComponent) {
      JComponent jComponent = (JComponent)component;
      updateComponent(jComponent);
      JPopupMenu popupMenu = jComponent.getComponentPopupMenu();
      if ((popupMenu != null) && popupMenu.isVisible() && (popupMenu.getInvoker() == jComponent)) {
        refreshComponent(popupMenu);
      }
    }
    Component[] children = null;
    if (component instanceof JMenu) {
      children = ((JMenu)component).getMenuComponents();
    } else if (component instanceof Container) {
      children = ((Container)component).getComponents();
    }
    if (children != null) {
      for (Component element : children) {
        updateComponentTree(element);
      }
    }
  }

  private void updateComponent(JComponent component) {
    if (component instanceof JToolBar) {
      LayoutManager layout = component.getLayout();
      if ((layout != null) && layout.getClass().getName().contains(lookupStrings[5])) {
        component.setLayout(null);
      }
      component.updateUI();
      return;
    }
    if (component instanceof JTable) {
      JTable table = (JTable)component;
      Color background = table.getSelectionBackground();
      if ((background != null) && background.getClass().getName().endsWith(lookupStrings[4])) {
        table.setSelectionBackground(replacementColor);
      }
      Color foreground = table.getSelectionForeground();
      if ((foreground != null) && foreground.getClass().getName().endsWith(lookupStrings[4])) {
        table.setSelectionForeground(replacementColor);
      }
      boolean showHorizontalLines = table.getShowHorizontalLines();
      boolean showVerticalLines = table.getShowVerticalLines();
      Dimension intercellSpacing = table.getIntercellSpacing();
      table.updateUI();
      table.updateUI();
      table.setShowHorizontalLines(showHorizontalLines);
      table.setShowVerticalLines(showVerticalLines);
      table.setIntercellSpacing(intercellSpacing);      
      return;
    }
    if (component instanceof JList) {
      JList list = (JList)component;
      Color background = list.getSelectionBackground();
      if ((background != null) && background.getClass().getName().endsWith(lookupStrings[4])) {
        list.setSelectionBackground(replacementColor);
      }
      Color foreground = list.getSelectionForeground();
      if ((foreground != null) && foreground.getClass().getName().endsWith(lookupStrings[4])) {
        list.setSelectionForeground(replacementColor);
      }
      component.updateUI();
      return;
    }
    component.updateUI();
  }
  /**
   * Tests whether the button border of a component is enabled
   *
   * @param c
   *    component.
   * @return true, iff button border is enabled.
   */
  public boolean isBorderEnabled(JComponent c) {
    if (c == null) {
      return false;
    }
    return !Boolean.FALSE.equals(c.getClientProperty(lookupStrings[2]));
  }
  
  /**
   * Enable or disables the button border of a component.
   *
   * @param c
   *    component.
   *
   * @param enabled
   *    true, to enable the button border; false to hide it.
   */
  public void setBorderEnabled(JComponent c, boolean enabled){
    if (c == null) {
      return;
    }
    if (enabled == isBorderEnabled(c)) {
      return;
    }
    if (!enabled) {
      c.putClientProperty(lookupStrings[2], Boolean.FALSE);
    }

    putLookAndFeelDefault(lookupStrings[3], c);

    if (enabled) {
      c.putClientProperty(lookupStrings[2], null);
    }
  }

}
