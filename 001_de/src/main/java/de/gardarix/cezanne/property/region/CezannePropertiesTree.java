/*
 * Style properties of trees: a cell decorator adapter, expanded and collapsed icons, left and
 * right child indents, leg display and buffer, focus listener and line style flags, three
 * installed markers, editor and renderer flags, and hash and drop line colours.
 */
package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.ColorProperty;
import de.gardarix.cezanne.property.IconProperty;
import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.ui.TreeListenerAdapter;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesTree extends CezannePropertiesComponent {

	/**
	 * The TreeListenerAdapter is created once when the interface initialises, so every reader of
	 * this constant shares that single instance.
	 */
	public static final Property<TreeListenerAdapter> CELL_DECORATOR = new Property<TreeListenerAdapter>("", TreeListenerAdapter.class, new TreeListenerAdapter());

	public static final IconProperty EXPANDED_ICON = new IconProperty("");

	public static final IconProperty COLLAPSED_ICON = new IconProperty("");

	/**
	 * Swing's basic tree UI adds the left and right child indents to get the total indent per
	 * level; with 7 and 13 that is 20 pixels.
	 */
	public static final IntegerProperty LEFT_CHILD_INDENT = new IntegerProperty("", 7);

	public static final IntegerProperty RIGHT_CHILD_INDENT = new IntegerProperty("", 13);

	public static final BooleanProperty SHOW_HORIZONTAL_LEGS = new BooleanProperty("", true);

	public static final BooleanProperty SHOW_VERTICAL_LEGS = new BooleanProperty("", true);

	public static final IntegerProperty HORIZONTAL_LEG_BUFFER = new IntegerProperty("", 0);

	public static final BooleanProperty FOCUS_LISTENER_ENABLED = new BooleanProperty("", false);

	public static final IntegerProperty ROW_X_OFFSET = new IntegerProperty("", 0);

	public static final BooleanProperty LINE_STYLE_ENABLED = new BooleanProperty("", false);

	/**
	 * The three installed markers are typed as plain Object, so any object can be stored in them.
	 */
	public static final Property<Object> INSTALLED_PROPERTY_2 = new Property<Object>("", Object.class);

	public static final Property<Object> INSTALLED_PROPERTY_3 = new Property<Object>("", Object.class);

	public static final Property<Object> INSTALLED_PROPERTY_4 = new Property<Object>("", Object.class);

	public static final BooleanProperty EDITOR_USES_RENDERER = new BooleanProperty("", false);

	public static final BooleanProperty CUSTOM_CELL_RENDERER = new BooleanProperty("", false);

	/**
	 * Both colours are built with a null Color through the cast that picks the ColorProperty
	 * overload.
	 */
	public static final ColorProperty HASH_COLOR = new ColorProperty("", (java.awt.Color) null);

	public static final ColorProperty DROP_LINE_COLOR = new ColorProperty("", (java.awt.Color) null);
}
