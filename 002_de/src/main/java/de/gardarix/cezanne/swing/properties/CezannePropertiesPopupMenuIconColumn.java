/*
 * Declares the single style property of a popup menu's icon column: its width, named
 * iconColumnWidth, with a default of 0.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesPopupMenuIconColumn extends CezannePropertiesComponent {

	CezanneProperty<Integer> ICON_COLUMN_WIDTH = new CezanneProperty<Integer>("iconColumnWidth", Integer.valueOf(0));
}
