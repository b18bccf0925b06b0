/*
 * Declares the style properties of a scroll bar: a thickness that defaults to 16, the repaint
 * switches for the track and the thumb, and absolute positioning.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesScrollBar extends CezannePropertiesComponent {

	CezanneProperty<Integer> thicknessProperty = new CezanneProperty<Integer>("thickness", Integer.valueOf(16));
	/**
	 * The style names are trackRepaint and thumbRepaint, without the Property suffix; both
	 * switches are off by default, as is absolute positioning.
	 */
	CezanneProperty<Boolean> trackRepaintProperty = new CezanneProperty<Boolean>("trackRepaint", Boolean.FALSE);
	CezanneProperty<Boolean> thumbRepaintProperty = new CezanneProperty<Boolean>("thumbRepaint", Boolean.FALSE);
	CezanneProperty<Boolean> absolutePositioningProperty = new CezanneProperty<Boolean>("absolutePositioning", Boolean.FALSE);
}
