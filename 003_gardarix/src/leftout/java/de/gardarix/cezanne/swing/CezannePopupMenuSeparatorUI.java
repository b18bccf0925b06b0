/*
 * Popup menu separator UI that inherits all its behaviour from CezanneSeparatorUI, adding only the
 * reflective createUI factory and the popup menu separator properties interface.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenuSeparator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup(value="cezanne-core")
public class CezannePopupMenuSeparatorUI extends CezanneSeparatorUI implements CezannePropertiesPopupMenuSeparator {
   @ReflectionTarget
   public static ComponentUI createUI(final JComponent c) {
      return new CezannePopupMenuSeparatorUI();
   }
}
