/*
 * Toggle button delegate that inherits all behaviour from CezanneButtonUI and changes only the
 * property prefix. The prefix is computed once when the class loads and returned for every
 * instance.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesToggleButton;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToggleButtonUI extends CezanneButtonUI
    implements CezannePropertiesToggleButton {

  /**
   * Set once in the static initializer and shared by all instances.
   */
  private static final String propertyPrefix;

  // decodes the property prefix
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int position = 0;
    int limit = length;
    char[] buffer = chars;
    int state;
    if (length <= 1) {
      state = 0;
    } else {
      state = 1;
    }
    while (true) {
      // The characters are transformed in place one at a time; once the position reaches the array
      // length, the buffer is interned as propertyPrefix and the loop ends.
      if (state == 0) {
        char[] work = buffer;
        int offset = position;
        while (offset < work.length) {
          char ch = work[offset];
          int key;
          switch (position % 5) {
            case 0:
              key = 67;
              break;
            case 1:
              key = 26;
              break;
            case 2:
              key = 93;
              break;
            case 3:
              key = 110;
              break;
            default:
              key = 111;
              break;
          }
          work[offset] = (char) (ch ^ key);
          position++;
          if ((limit = limit) != 0) {
            break;
          }
          work = buffer;
          offset = limit;
        }
        state = 1;
        continue;
      }
      if ((limit = limit) <= position) {
        String value = new String(buffer).intern();
        int end = limit;
        propertyPrefix = value;
        break;
      }
      state = 0;
    }
  }

  @ReflectionTarget
  public static ComponentUI createUI(final JComponent component) {
    return new CezanneToggleButtonUI();
  }

  /**
   * Supplies the prefix that CezanneButtonUI asks for, in place of the inherited one.
   */
  @Override
  protected String getPropertyPrefix() {
    return propertyPrefix;
  }
}
