/*
 * Formatted text field UI that adds nothing to CezanneTextFieldUI except the properties interface,
 * so it behaves exactly like that text field UI.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.property.region.CezannePropertiesFormattedTextField;
import de.gardarix.util.integrated.UiMarker;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@UiMarker
public class CezanneFormattedTextFieldUI extends CezanneTextFieldUI implements CezannePropertiesFormattedTextField {
    @UiMarker
    public static ComponentUI createUI(JComponent c) {
        return new CezanneFormattedTextFieldUI();
    }

}
