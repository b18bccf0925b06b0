/*
 * Contract for a cloneable color source that derives a Color from a component style and whose hue,
 * brightness and saturation can be adjusted.
 */
package de.gardarix.cezanne;

import java.awt.Color;

public interface ColorScheme extends Cloneable {

	public Color colorFor(ComponentStyle2<?> style);
	
	public ColorRole getStyle2();
	
	public void setStyle(ColorRole style);
	
	public void setHue(float newHue);

	public void setBrightness(float newBrightness);

	public void setSaturation(float newSaturation);
	
	public ColorScheme copyScheme();
	
}
