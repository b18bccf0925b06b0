/*
 * Style properties of text components: caret colour, blink rate and forwarding, text antialiasing
 * and margin.
 */
package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.ColorProperty;
import de.gardarix.cezanne.property.InsetsProperty;
import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesTextComponent extends CezannePropertiesComponent {

	/**
	 * The Color cast selects the ColorProperty constructor overload for the null argument.
	 */
	public static final ColorProperty COL_CARET_COLOR = new ColorProperty("", (java.awt.Color) null);

	/**
	 * The Integer casts here and on the antialiasing property pick the constructor overload for a
	 * null argument.
	 */
	public static final IntegerProperty INT_CARET_BLINK_RATE = new IntegerProperty("", (Integer) null);

	public static final BooleanProperty INT_CARET_FORWARDING = new BooleanProperty("", false);

	public static final IntegerProperty INT_TEXT_ANTIALIASING = new IntegerProperty("", (Integer) null);

	public static final InsetsProperty TXT_MARGIN = new InsetsProperty("", null);
}
