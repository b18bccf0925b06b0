/*
 * Declares the style properties of a split pane divider with their style names and defaults: size,
 * margin, divider size and thickness, location, fixed size, start offset, button size and offset,
 * the gripper switch, and four untyped properties.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesSplitPaneDivider extends CezannePropertiesComponent {

	/**
	 * SIZE and DIVIDER_SIZE are separate properties, and both default to 5.
	 */
	CezanneProperty<Integer> SIZE = new CezanneProperty<Integer>("size", Integer.valueOf(5));
	CezanneProperty<Integer> MARGIN = new CezanneProperty<Integer>("margin", Integer.valueOf(0));
	CezanneProperty<Integer> DIVIDER_SIZE = new CezanneProperty<Integer>("dividerSize", Integer.valueOf(5));
	CezanneProperty<Integer> DIVIDER_THICKNESS = new CezanneProperty<Integer>("dividerThickness", Integer.valueOf(1));
	/**
	 * DIVIDER_LOCATION and FIXED_SIZE default to null, so code that reads them must handle an
	 * unset value, not just zero.
	 */
	CezanneProperty<Integer> DIVIDER_LOCATION = new CezanneProperty<Integer>("dividerLocation", null);
	CezanneProperty<Integer> FIXED_SIZE = new CezanneProperty<Integer>("fixedSize", null);
	CezanneProperty<Integer> START_OFFSET = new CezanneProperty<Integer>("startOffset", Integer.valueOf(0));
	CezanneProperty<Integer> BUTTON_SIZE = new CezanneProperty<Integer>("buttonSize", Integer.valueOf(5));
	CezanneProperty<Integer> BUTTON_OFFSET = new CezanneProperty<Integer>("buttonOffset", Integer.valueOf(0));
	CezanneProperty<Boolean> SHOW_GRIPPER = new CezanneProperty<Boolean>("showGripper", Boolean.FALSE);
	/**
	 * These four are typed Object and default to null, so a reader has to check the type of
	 * whatever value the style supplies.
	 */
	CezanneProperty<Object> SPLIT_PANE_SETTING = new CezanneProperty<Object>("splitPaneSetting", null);
	CezanneProperty<Object> DIVIDER_SETTING = new CezanneProperty<Object>("dividerSetting", null);
	CezanneProperty<Object> PRIMARY_PROPERTY = new CezanneProperty<Object>("primaryProperty", null);
	CezanneProperty<Object> SECONDARY_PROPERTY = new CezanneProperty<Object>("secondaryProperty", null);
}
