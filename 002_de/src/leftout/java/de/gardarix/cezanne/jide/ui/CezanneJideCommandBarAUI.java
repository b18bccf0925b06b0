/*
 * Styles a Jide CommandBar as a menu-bar region. createUI builds the delegate under the first
 * entry of its strings table. installStyle turns background painting on, and propertyChange turns
 * it back on while the region is the menu bar and the changed property is named by the second
 * entry. The usual property handling runs after that. Region direction follows the bar's
 * orientation.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.action.CommandBar;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenuBar;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-action")
public class CezanneJideCommandBarAUI extends AttachedRegionUI<CommandBar> implements CezannePropertiesMenuBar {

  public CezanneJideCommandBarAUI(CommandBar commandBar) {
    super(commandBar);
  }

  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    CommandBar bar = (CommandBar)c;
    // Registers the new delegate through CezanneUtil under the first entry of the strings table.
    return CezanneUtil.createUI(bar, new CezanneJideCommandBarAUI(bar), strings[0]);
  }

  @Override
  public void installStyle(CezanneContext<CommandBar> context, boolean appliedUiChanged) {
    super.installStyle(context, appliedUiChanged);
    // Set after the parent style install, so the bar paints its themed background.
    getJComponent().setPaintBackground(true);
  }

  @Override
  public CezanneDirection getRegionDirection() {
    // Only VERTICAL maps to a vertical direction; any other orientation value is treated as
    // horizontal.
    return getJComponent().getOrientation() == SwingConstants.VERTICAL ? CezanneDirection.VERTICAL : CezanneDirection.HORIZONTAL;
  }

  @Override
  public void propertyChange(PropertyChangeEvent ev) {
    // Re-enables background painting only for the menu-bar region and only for one property name;
    // the flag is written only when it is off, so no further change is fired once it is on.
    if (getContext().getRegion() == CezanneSwingRegions.MENU_BAR && strings[1].equals(ev.getPropertyName())) {
      CommandBar commandBar = getJComponent();
      if (!commandBar.isPaintBackground()) {
        commandBar.setPaintBackground(true);
      }
    }
    // The parent handling runs for every event, including the one just handled.
    super.propertyChange(ev);
  }

  /**
   * Decodes a string that is stored XOR-encoded with the given key.
   */
  private static String decode(String encoded, int[] key) {
    // Each char is XOR-ed with the key entry at i modulo the key length, cycling the key over the
    // whole input.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }

  public static boolean menuBarFlag;
  /**
   * Key cycled by decode for both entries of strings.
   */
  private static final int[] STRING_KEY = {126, 33, 117, 84, 35};
  private static final String[] strings = {
    decode("", STRING_KEY),
    decode("", STRING_KEY),
  };

}
