/*
 * Styles combo box renderers and leaves edit components alone. A renderer is made non-opaque and
 * takes its foreground from the UI's CezanneContext. When the combo box is disabled it also takes
 * its background from the context. A null or UIResource color counts as a default and is replaced,
 * while any other color is kept. The renderer then gets a border from the context under a key
 * built from DECRYPT entry 1, with entry 0 appended when the combo box has focus.
 */
package de.gardarix.visuslaf;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ui.CezanneComboBoxUI;
import de.gardarix.cezanne.swing.combobox.CezanneComboBoxService;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

@ReflectionTarget
public class DefaultComboBoxService extends CezanneComboBoxService {
  private static final long serialVersionUID = 1L;
  /**
   * Entry 1 is the base border key, and entry 0 is the suffix added for focus.
   */
  private static final String[] DECRYPT = new String[]{decode(""), decode("")};

  // XOR-decodes an obfuscated string table entry
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 40;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 126;
          break;
        default:
          key = 49;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  @Override
  public void styleEditComponent(CezanneComboBoxUI ui, Component editComponent) {
    // nothing to do
  }

  @Override
  public void styleRenderComponent(CezanneComboBoxUI ui, Component renderComponent) {
    JComponent component = StyleUtil.asJComponent(renderComponent);
    if (component == null) {
      return;
    }
    // Always set to non-opaque here, while the table and list services in this package force their
    // components opaque.
    component.setOpaque(false);
    JComboBox comboBox = ui.getJComponent();
    Color color = null;
    // A disabled combo box replaces both foreground and background, while an enabled one replaces
    // only the foreground and leaves the renderer's background as it is.
    if (!comboBox.isEnabled()) {
      CezanneContext context = ui.getContext();
      color = component.getForeground();
      // A color that is neither null nor a UIResource was set explicitly and is left as it is.
      if (color == null || color instanceof UIResource) {
        component.setForeground(context.getColor(ColorUsage.FOREGROUND));
      }
      color = component.getBackground();
      if (color == null || color instanceof UIResource) {
        component.setBackground(context.getColor(ColorUsage.BACKGROUND));
      }
    } else {
      CezanneContext context = ui.getContext();
      color = component.getForeground();
      if (color == null || color instanceof UIResource) {
        component.setForeground(context.getColor(ColorUsage.FOREGROUND));
      }
    }
    // Focus is read from the combo box itself, not from the renderer.
    boolean hasFocus = comboBox.hasFocus();
    // Example: when unfocused the key is entry 1 alone, and when focused it is entry 1 followed by
    // entry 0.
    StringBuilder sb = new StringBuilder(DECRYPT[1]);
    if (hasFocus) {
      sb.append(DECRYPT[0]);
    }
    // The value is cast to Border, so a non-Border value under this key throws ClassCastException.
    // Unlike the list service, this border replaces even an explicitly set one.
    Border border = (Border) ui.getContext().get(sb.toString());
    StyleUtil.setBorder(component, border);
  }
}
