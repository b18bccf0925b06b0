/*
 * Styles table cell editors. Any editor usable as a JComponent is forced opaque, and text editors
 * also get a background color and a border looked up through CezanneJVMInternals. The lookup keys
 * are entries 0 and 1 of the DECRYPT table, which is built once when the class is initialized.
 */
package de.gardarix.visuslaf;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.ui.CezanneTableUI;
import de.gardarix.cezanne.swing.table.CezanneTableService;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

@ReflectionTarget
public class BasicTableService extends CezanneTableService {
  private static final long serialVersionUID = 1L;
  /**
   * Filled during class initialization, so every entry exists before styleEditComponent first
   * runs; index 0 keys the editor background and index 1 the editor border.
   */
  private static final String[] DECRYPT = new String[]{decode(""), decode("")};

  // XOR-decodes an obfuscated string table entry
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      // The key repeats every five characters, so positions 0, 5 and 10 share one key, and
      // applying the same cycle twice returns the input unchanged.
      switch (index % 5) {
        case 0:
          key = 22;
          break;
        case 1:
          key = 6;
          break;
        case 2:
          key = 60;
          break;
        case 3:
          key = 74;
          break;
        default:
          key = 80;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }

  @Override
  public void styleEditComponent(CezanneTableUI ui, Component editComponent) {
    JComponent component = StyleUtil.asJComponent(editComponent);
    // A null from StyleUtil.asJComponent ends styling with the editor left untouched.
    if (component == null) {
      return;
    }
    if (!component.isOpaque()) {
      component.setOpaque(true);
    }
    JTable table = ui.getJComponent();
    Color background = null;
    Border border = null;
    // Only text editors get a color and a border; any other editor is just made opaque.
    if (component instanceof JTextComponent) {
      // The local null is passed as the last argument, and only a non-null result is applied, so
      // an editor keeps its own background when the lookup finds nothing.
      background = CezanneJVMInternals.get().getDefaultLookupColor(table, ui, DECRYPT[0], background);
      if (background != null) {
        component.setBackground(background);
      }
      border = CezanneJVMInternals.get().getDefaultLookupBorder(table, ui, DECRYPT[1], border);
      if (border != null) {
        component.setBorder(border);
      }
    }
  }
}
