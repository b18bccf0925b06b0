/*
 * Styles list cell renderers row by row. Each renderer is forced opaque. If its border is missing
 * or a UIResource, it gets a border from the list UI's context. The lookup key starts with DECRYPT
 * entry 2, then adds one suffix if the row is selected and another if it has cell focus.
 */
package de.gardarix.visuslaf;

import de.gardarix.cezanne.swing.CezanneListUI;
import de.gardarix.cezanne.swing.list.CezanneListService;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

@ReflectionTarget
public class DefaultListService extends CezanneListService {
  private static final long serialVersionUID = 1L;
  /**
   * Entry 2 is the base key, entry 1 the selected suffix and entry 0 the focused suffix.
   */
  private static final String[] DECRYPT = new String[]{decode(""), decode(""), decode("")};

  // XOR-decodes an obfuscated string table entry
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 53;
          break;
        case 2:
          key = 36;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 20;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  @Override
  public void styleRenderComponent(CezanneListUI ui, Component renderComponent, int rowIndex) {
    JComponent component = StyleUtil.asJComponent(renderComponent);
    if (component == null) {
      return;
    }
    if (!component.isOpaque()) {
      component.setOpaque(true);
    }
    // Selection comes from the JList model state and focus from the UI, both for the same
    // rowIndex.
    boolean selected = ui.getJComponent().isSelectedIndex(rowIndex);
    boolean cellFocused = ui.isCellFocused(rowIndex);
    // The suffixes always go in the order selected, then focused. This gives four possible keys,
    // for example entry 2 + entry 1 + entry 0 for a row that is both selected and focused.
    StringBuilder sb = new StringBuilder(DECRYPT[2]);
    if (selected) {
      sb.append(DECRYPT[1]);
    }
    if (cellFocused) {
      sb.append(DECRYPT[0]);
    }
    Border currentBorder = component.getBorder();
    // A border the application set explicitly survives; the key is still built even when it goes
    // unused.
    if (currentBorder == null || currentBorder instanceof UIResource) {
      // The value is cast to Border, so a non-Border value under the key throws
      // ClassCastException.
      Border border = (Border) ui.getContext().get(sb.toString());
      StyleUtil.setBorder(component, border);
    }
  }
}
