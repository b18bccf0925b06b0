package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;

/**
 * Properties for components which are buttons.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesButton extends CezannePropertiesComponent {

	/**
	 * Default margin is 2 at top and bottom and 14 at the sides.
	 */
	CezanneProperty<Insets> MARGIN = new CezanneProperty<Insets>("margin", new Insets(2, 14, 2, 14));

	/** The preferred size of the button, <code>null</code> to compute it from the content. */
	CezanneProperty<Dimension> PREFERRED_SIZE = new CezanneProperty<Dimension>("preferredSize", null);

	/**
	 * The same object as SCALED_PROPERTY below, so both names read and write one value.
	 */
	CezanneProperty<Boolean> SCALED_COMPONENT_PROPERTY = new CezanneProperty<Boolean>("scaledComponentProperty", Boolean.TRUE);

	/** -1 keeps the alignment of the button. */
	CezanneProperty<Integer> HORIZONTAL_ALIGNMENT = new CezanneProperty<Integer>("horizontalAlignment", Integer.valueOf(-1));

	/**
	 * Like HORIZONTAL_ALIGNMENT, -1 here and in the two text positions keeps the button's own
	 * value.
	 */
	CezanneProperty<Integer> VERTICAL_ALIGNMENT = new CezanneProperty<Integer>("verticalAlignment", Integer.valueOf(-1));

	CezanneProperty<Integer> HORIZONTAL_TEXT_POSITION = new CezanneProperty<Integer>("horizontalTextPosition", Integer.valueOf(-1));

	CezanneProperty<Integer> VERTICAL_TEXT_POSITION = new CezanneProperty<Integer>("verticalTextPosition", Integer.valueOf(-1));

	/**
	 * This and the next property are the same objects as STYLE_PROPERTY and
	 * SECONDARY_STYLE_PROPERTY below.
	 */
	CezanneProperty<Boolean> COMPONENT_PROPERTY = new CezanneProperty<Boolean>("componentProperty", Boolean.TRUE);

	CezanneProperty<Boolean> SECONDARY_COMPONENT_PROPERTY = new CezanneProperty<Boolean>("secondaryComponentProperty", Boolean.TRUE);

	/** How far the text moves when the button is pressed or selected. */
	CezanneProperty<Integer> TEXT_SHIFT_OFFSET = new CezanneProperty<Integer>("textShiftOffset", Integer.valueOf(0));

	/** The icon shown when the button has none. */
	CezanneProperty<Icon> DEFAULT_ICON = new CezanneProperty<Icon>("defaultIcon", null);

	/** A painter that paints over the text, <code>null</code> for none. */
	CezanneProperty<CezannePainter> TEXT_PAINTER = new CezanneProperty<CezannePainter>("textPainter", null);

	/** Same as {@link #SCALED_COMPONENT_PROPERTY} (the name the JIDE button UI uses). */
	CezanneProperty<Boolean> SCALED_PROPERTY = SCALED_COMPONENT_PROPERTY;

	/** Same as {@link #COMPONENT_PROPERTY} (the name the JIDE button UI uses). */
	CezanneProperty<Boolean> STYLE_PROPERTY = COMPONENT_PROPERTY;

	/** Same as {@link #SECONDARY_COMPONENT_PROPERTY} (the name the JIDE button UI uses). */
	CezanneProperty<Boolean> SECONDARY_STYLE_PROPERTY = SECONDARY_COMPONENT_PROPERTY;

	/** The icon of the button in the current state, <code>null</code> to keep the button's own. */
	CezanneProperty<Icon> ICON = new CezanneProperty<Icon>("icon", null);
}
