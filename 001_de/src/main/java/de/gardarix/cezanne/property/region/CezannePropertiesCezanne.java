/*
 * Declares seventeen string theme properties, each built with a null default, and no methods. As
 * interface fields they are implicitly public, static and final: one shared instance each, in
 * scope without qualification in every implementing type.
 */
package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.StringProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesCezanne extends CezannePropertiesComponent {

	/**
	 * Each of these constants is read through its own StringProperty, passing the style as
	 * CezannePropertiesButton does with its boolean property.
	 */
	public static final StringProperty DYNAMIC_LAYOUT = new StringProperty("", null);

	public static final StringProperty BUFFERLESS_REPAINT = new StringProperty("", null);

	public static final StringProperty CACHE = new StringProperty("", null);

	public static final StringProperty LIGHTWEIGHT_POPUPS = new StringProperty("", null);

	public static final StringProperty TOOLTIPS = new StringProperty("", null);

	public static final StringProperty SHORTCUTS = new StringProperty("", null);

	public static final StringProperty COMPONENT_ORIENTATION = new StringProperty("", null);

	public static final StringProperty LOCALE = new StringProperty("", null);

	public static final StringProperty RENDERING_HINT = new StringProperty("", null);

	public static final StringProperty RENDERING_HINT_PAIR = new StringProperty("", null);

	public static final StringProperty THEME_NAME = new StringProperty("", null);

	public static final StringProperty SKIN_NAME = new StringProperty("", null);

	public static final StringProperty SHORTCUT_PROCESSOR = new StringProperty("", null);

	public static final StringProperty PRIMARY_KEY_STROKE = new StringProperty("", null);

	public static final StringProperty SECONDARY_KEY_STROKE = new StringProperty("", null);

	public static final StringProperty WINDOW_TRANSLUCENCY = new StringProperty("", null);

	public static final StringProperty SCALING = new StringProperty("", null);
}
