/*
 * Restyles a panel when one particular property changes on it. While the UI is installed, a
 * listener for that property calls updateBorderAndBackground, which gives the panel, and possibly
 * one child text component, a CezanneBorder, the style's background and its opacity. The style
 * listener is added after the superclass listeners and removed before them. findTextComponent
 * reads the split-pane UI's static inSplitEvent, and eventDepth is a static counter that the
 * split-pane UI raises and tests.
 */
package de.gardarix.cezanne.servoy.ui;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

@CodeGroup("cezanne-servoy")
public class CezanneServoyPanelUI extends CezannePanelUI {
  protected PropertyChangeListener styleListener;
  /**
   * Shared by every instance. This class never changes it; CezanneServoySplitPaneUI.propertyChange
   * increments it and CezanneServoySplitPaneUI.installUI tests it.
   */
  public static int eventDepth = 0;

  /**
   * Name of the only property the style listener is registered for, computed once when the class
   * loads.
   */
  private static final String propertyName = decode("");

  // Decodes an XOR-obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters, so positions 0, 5, 10 and so on use the same key.
      switch (i % 5) {
        case 0:
          key = 54;
          break;
        case 1:
          key = 103;
          break;
        case 2:
          key = 69;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 80;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    addStyleListener();
  }

  @Override
  protected void uninstallListeners() {
    removeStyleListener();
    super.uninstallListeners();
  }

  /**
   * Installs a CezanneBorder, the style's background and opacity unless the component already has a CezanneBorder.
   * A contained text component is styled the same way.
   */
  protected void updateBorderAndBackground() {
    JComponent jComponent = getJComponent();
    // Once a CezanneBorder is in place, later events leave the border, background and opacity
    // untouched.
    if (jComponent.getBorder() instanceof CezanneBorder) {
      return;
    }
    else {
      // With the listener gone, later changes of the property are ignored until installListeners
      // registers a new one, so each install restyles at most once.
      removeStyleListener();
      CezanneContext<JComponent> context = getContext();
      context.updateStyle();
      jComponent.setBorder(new CezanneBorder(context));
      // Only a missing or look-and-feel supplied background is replaced, so a colour set by
      // application code is kept.
      if (jComponent.getBackground() == null || jComponent.getBackground() instanceof UIResource) {
        jComponent.setBackground(context.getColor(ColorUsage.BACKGROUND));
      }
      jComponent.setOpaque(context.isOpaque());
      JTextComponent textComponent = findTextComponent();
      if (textComponent != null) {
        CezanneContext<JTextComponent> textContext = (CezanneContext<JTextComponent>)CezanneUtil.getCezanneUI(textComponent).getContext();
        textComponent.setBorder(new CezanneBorder(textContext));
        textComponent.setBackground(textContext.getColor(ColorUsage.BACKGROUND));
        textComponent.setOpaque(textContext.isOpaque());
      }
    }
  }

  protected void addStyleListener() {
    styleListener = new StyleListener(this);
    getJComponent().addPropertyChangeListener(propertyName, styleListener);
  }

  protected void removeStyleListener() {
    getJComponent().removePropertyChangeListener(propertyName, styleListener);
    styleListener = null;
  }

  protected JTextComponent findTextComponent() {
    // Example with children [JLabel, JTextField]: with the flag false, every direct child is
    // checked and the JTextField is returned. With it true, the loop stops after the JLabel and
    // returns null. Grandchildren are never searched.
    boolean allowAnyDepth = CezanneServoySplitPaneUI.inSplitEvent;
    for (Component component : getJComponent().getComponents()) {
      if (component instanceof JTextComponent) {
        return (JTextComponent)component;
      }
      if (allowAnyDepth) {
        break;
      }
    }
    return null;
  }
  
  protected static class StyleListener implements PropertyChangeListener {
    protected CezanneServoyPanelUI owner;

    public StyleListener(CezanneServoyPanelUI owner) {
      this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      owner.updateBorderAndBackground();
    }
  }
}
