/*
 * Declares label property keys: the icon-text gap, both alignments and both text positions, all
 * with a null default, and hover listening, which defaults to false.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are labels.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesLabel extends CezannePropertiesComponent {

	CezanneProperty<Integer> ICON_TEXT_GAP = new CezanneProperty<Integer>("iconTextGap", null);

	/**
	 * The button interface has keys with these names too, but they are separate objects with a
	 * default of -1 instead of null.
	 */
	CezanneProperty<Integer> HORIZONTAL_ALIGNMENT = new CezanneProperty<Integer>("horizontalAlignment", null);

	CezanneProperty<Integer> VERTICAL_ALIGNMENT = new CezanneProperty<Integer>("verticalAlignment", null);

	CezanneProperty<Integer> HORIZONTAL_TEXT_POSITION = new CezanneProperty<Integer>("horizontalTextPosition", null);

	CezanneProperty<Integer> VERTICAL_TEXT_POSITION = new CezanneProperty<Integer>("verticalTextPosition", null);

	CezanneProperty<Boolean> HOVER_LISTENING = new CezanneProperty<Boolean>("hoverListening", Boolean.FALSE);
}
