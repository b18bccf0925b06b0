/*
 * Toolbar-separator UI that inherits all its behaviour from the separator UI and only supplies a
 * factory returning a new instance.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.util.integrated.UiMarker;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Cezanne ToolBarSeparator UI.
 */
@UiMarker
public class CezanneToolBarSeparatorUI extends CezanneSeparatorUI {
  @UiMarker
  public static ComponentUI createUI(JComponent c) {
    return new CezanneToolBarSeparatorUI();
  }
}
