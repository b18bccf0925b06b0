/*
 * Supplies the check box UI delegate by reusing the radio button delegate unchanged, except for
 * the prefix string it reports from getPropertyPrefix. The prefix is a constant that decode builds
 * once when the class loads.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesCheckBox;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegate for the {@link javax.swing.JCheckBox} component.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneCheckBoxUI extends CezanneRadioButtonUI implements CezannePropertiesCheckBox {
  private static final String PROPERTY_PREFIX = decode("");

  /** Decodes an encoded string constant. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 5) {
        case 0:
          key = 50;
          break;
        case 1:
          key = 20;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 37;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * Swing looks up this static factory by reflection. Each component gets a fresh delegate, so no
   * state is shared between check boxes.
   */
  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    return new CezanneCheckBoxUI();
  }

  @Override
  protected String getPropertyPrefix() {
    return PROPERTY_PREFIX;
  }

}
