/*
 * Delegate for popup-menu separators; it takes all of its behaviour from the separator UI and its
 * properties interface, and only supplies its own factory.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.property.region.CezannePropertiesPopupMenuSeparator;
import de.gardarix.util.integrated.UiMarker;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Cezanne UI Delegate for <code>JPopupMenu.Separator</code>.
 */
@UiMarker
public class CezannePopupMenuSeparatorUI extends CezanneSeparatorUI implements CezannePropertiesPopupMenuSeparator {

  /**
   * Swing calls this factory for each separator, and a fresh delegate is returned without looking
   * at the component.
   */
  @UiMarker public static ComponentUI createUI(final JComponent c) {
    return new CezannePopupMenuSeparatorUI();
  }

}
