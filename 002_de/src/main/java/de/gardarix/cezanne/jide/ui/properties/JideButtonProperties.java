/*
 * Declares the properties of a JIDE button: its icon, alignments, text positions, icon-text gap,
 * default-button flags and margin. Unless set directly, each value comes from a Cezanne context by
 * the property's name, with a null default.
 */
package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;

import java.awt.Insets;

import javax.swing.Icon;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface JideButtonProperties extends CezannePropertiesComponent {

	CezanneProperty<Icon> ICON = new CezanneProperty<Icon>("icon", null);

	/**
	 * The alignment and text position values are plain Integers. A null default means get returns
	 * null when the context has no entry, so callers must handle that case before unboxing.
	 */
	CezanneProperty<Integer> HORIZONTAL_ALIGNMENT = new CezanneProperty<Integer>("horizontalAlignment", null);

	CezanneProperty<Integer> VERTICAL_ALIGNMENT = new CezanneProperty<Integer>("verticalAlignment", null);

	CezanneProperty<Integer> HORIZONTAL_TEXT_POSITION = new CezanneProperty<Integer>("horizontalTextPosition", null);

	CezanneProperty<Integer> VERTICAL_TEXT_POSITION = new CezanneProperty<Integer>("verticalTextPosition", null);

	CezanneProperty<Integer> ICON_TEXT_GAP = new CezanneProperty<Integer>("iconTextGap", null);

	CezanneProperty<Boolean> DEFAULT_BUTTON = new CezanneProperty<Boolean>("defaultButton", null);

	CezanneProperty<Boolean> DEFAULT_CAPABLE = new CezanneProperty<Boolean>("defaultCapable", null);

	/**
	 * The default is null, so a button whose context gives no margin gets null from get rather
	 * than empty insets.
	 */
	CezanneProperty<Insets> MARGIN = new CezanneProperty<Insets>("margin", null);
}
