package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Style properties of a desktop pane; the icon panel stays off unless the style turns it on.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesDesktopPane extends CezannePropertiesComponent {

	/** Whether the icons of iconified frames are kept in a panel along the bottom of the desktop. */
	CezanneProperty<Boolean> ICON_PANEL_ENABLED = new CezanneProperty<Boolean>("iconPanelEnabled", Boolean.FALSE);
}
