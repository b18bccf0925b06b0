/*
 * Declares the properties of tool bars as interface constants: fill and border colours for the
 * docking and the floating state, a grip icon, an overflow icon and a popup layout flag. The
 * colours and icons all start as null and the flag as false.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import javax.swing.Icon;

/**
 * Properties for components which are tool bars.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesToolBar extends CezannePropertiesComponent {

	CezanneProperty<Color> DOCKING_BORDER_COLOR = new CezanneProperty<Color>("dockingBorderColor", null);

	CezanneProperty<Color> DOCKING_COLOR = new CezanneProperty<Color>("dockingColor", null);

	CezanneProperty<Color> FLOATING_BORDER_COLOR = new CezanneProperty<Color>("floatingBorderColor", null);

	CezanneProperty<Color> FLOATING_COLOR = new CezanneProperty<Color>("floatingColor", null);

	CezanneProperty<Icon> GRIP_ICON = new CezanneProperty<Icon>("gripIcon", null);

	CezanneProperty<Icon> OVERFLOW_ICON = new CezanneProperty<Icon>("overflowIcon", null);

	CezanneProperty<Boolean> POPUP_LAYOUT = new CezanneProperty<Boolean>("popupLayout", Boolean.FALSE);
}
