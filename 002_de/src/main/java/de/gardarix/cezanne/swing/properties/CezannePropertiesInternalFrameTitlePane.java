/*
 * Declares the style properties of an internal frame title pane with their names and defaults:
 * minimum size, opacity, whether the system menu is visible, whether the buttons are always
 * visible, and a compact mode.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import java.awt.Dimension;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesInternalFrameTitlePane extends CezannePropertiesComponent {

	/**
	 * Null by default. minimumSizeProperty below points to this same property object, not to a
	 * second one.
	 */
	CezanneProperty<Dimension> MINIMUM_SIZE = new CezanneProperty<Dimension>("minimumSize", null);
	CezanneProperty<Boolean> OPAQUE = new CezanneProperty<Boolean>("opaque", Boolean.TRUE);

	// - used by the internal frame title pane of part 004 --------------------------

	CezanneProperty<Dimension> minimumSizeProperty = MINIMUM_SIZE;
	/**
	 * The system menu is visible by default; the always visible buttons and the compact mode are
	 * off by default.
	 */
	CezanneProperty<Boolean> systemMenuVisible = new CezanneProperty<Boolean>("systemMenuVisible", Boolean.TRUE);
	CezanneProperty<Boolean> buttonsAlwaysVisible = new CezanneProperty<Boolean>("buttonsAlwaysVisible", Boolean.FALSE);
	CezanneProperty<Boolean> compactProperty = new CezanneProperty<Boolean>("compact", Boolean.FALSE);
}
