/*
 * Declares the style properties of an option pane: button alignment, the insets of the button area
 * and the button margin, the message anchor, minimum size, whether all buttons share one size, and
 * the icons for the error, information, question and warning messages.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Icon;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesOptionPane extends CezannePropertiesComponent {

	CezanneProperty<Integer> BUTTON_ALIGNMENT = new CezanneProperty<Integer>("buttonAlignment", Integer.valueOf(0));
	/**
	 * Null by default, like the button margin, the minimum size and the four icons.
	 */
	CezanneProperty<Insets> BUTTON_AREA_INSETS = new CezanneProperty<Insets>("buttonAreaInsets", null);
	CezanneProperty<Insets> BUTTON_MARGIN = new CezanneProperty<Insets>("buttonMargin", null);
	/**
	 * The default is GridBagConstraints.WEST, a GridBagLayout anchor constant, so by default the
	 * message is anchored at the west edge.
	 */
	CezanneProperty<Integer> MESSAGE_ANCHOR = new CezanneProperty<Integer>("messageAnchor", Integer.valueOf(GridBagConstraints.WEST));
	CezanneProperty<Dimension> MINIMUM_SIZE = new CezanneProperty<Dimension>("minimumSize", null);
	/**
	 * Buttons share one size by default.
	 */
	CezanneProperty<Boolean> SAME_SIZE_BUTTONS = new CezanneProperty<Boolean>("sameSizeButtons", Boolean.TRUE);
	CezanneProperty<Icon> ERROR_ICON = new CezanneProperty<Icon>("errorIcon", null);
	CezanneProperty<Icon> INFORMATION_ICON = new CezanneProperty<Icon>("informationIcon", null);
	CezanneProperty<Icon> QUESTION_ICON = new CezanneProperty<Icon>("questionIcon", null);
	CezanneProperty<Icon> WARNING_ICON = new CezanneProperty<Icon>("warningIcon", null);
}
