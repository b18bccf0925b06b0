/*
 * Toolbar separator delegate that adds only its own factory, inheriting all painting and sizing
 * from CezanneSeparatorUI.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.ui.CezanneSeparatorUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToolBarSeparatorUI extends CezanneSeparatorUI {

  /**
   * Returns a new delegate for each component, so separators share no UI instance.
   */
  @ReflectionTarget
  public static ComponentUI createUI(final JComponent b) {
    return new CezanneToolBarSeparatorUI();
  }

}
