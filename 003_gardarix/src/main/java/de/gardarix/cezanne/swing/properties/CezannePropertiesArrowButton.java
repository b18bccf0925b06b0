/*
 * Declares the style properties of arrow buttons as constants: the arrow look and size, direction,
 * fixed and minimum sizes, hiding when disabled, content filling and an icon. Each also inherits
 * the shared component properties.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Dimension;

import javax.swing.Icon;

/**
 * Properties for arrow buttons.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesArrowButton extends CezannePropertiesComponent {

	CezanneProperty<Integer> ARROW_APPEARANCE = new CezanneProperty<Integer>("arrowAppearance", Integer.valueOf(0));

	CezanneProperty<Dimension> ARROW_SIZE = new CezanneProperty<Dimension>("arrowSize", new Dimension(9, 5));

	/**
	 * The key "direction" is also used by the popup menu properties, which give it NORTH as the
	 * second argument instead of null.
	 */
	CezanneProperty<CezanneDirection> DIRECTION = new CezanneProperty<CezanneDirection>("direction", null);

	CezanneProperty<Dimension> FIXED_SIZE = new CezanneProperty<Dimension>("fixedSize", null);

	/**
	 * The 16 x 16 minimum is larger than the 9 x 5 arrow size, so a button sized to its minimum
	 * leaves room around the arrow.
	 */
	CezanneProperty<Dimension> MINIMUM_SIZE = new CezanneProperty<Dimension>("minimumSize", new Dimension(16, 16));

	CezanneProperty<Boolean> HIDE_WHEN_DISABLED = new CezanneProperty<Boolean>("hideWhenDisabled", Boolean.FALSE);

	/** Whether the button paints its content area (used by the JIDE title pane buttons of 002). */
	CezanneProperty<Boolean> CONTENT_AREA_FILLED = new CezanneProperty<Boolean>("contentAreaFilled", Boolean.FALSE);

	CezanneProperty<Icon> ICON = new CezanneProperty<Icon>("icon", null);
}
