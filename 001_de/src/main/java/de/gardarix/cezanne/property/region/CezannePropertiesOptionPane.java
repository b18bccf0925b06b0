/*
 * Style properties of option panes: a minimum size, button margin and width sizing, the four
 * message type icons and the message anchor.
 */
package de.gardarix.cezanne.property.region;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.DimensionProperty;
import de.gardarix.cezanne.property.IconProperty;
import de.gardarix.cezanne.property.InsetsProperty;
import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesOptionPane extends CezannePropertiesComponent {

	public static final DimensionProperty MINIMUM_SIZE = new DimensionProperty("", new Dimension(262, 90));

	public static final InsetsProperty BUTTON_MARGIN = new InsetsProperty("", null);

	public static final BooleanProperty SIZE_BUTTONS_TO_SAME_WIDTH = new BooleanProperty("", true);

	public static final IconProperty WARNING_ICON = new IconProperty("");

	public static final IconProperty ERROR_ICON = new IconProperty("");

	public static final IconProperty QUESTION_ICON = new IconProperty("");

	public static final IconProperty INFORMATION_ICON = new IconProperty("");

	/**
	 * The anchor holds a GridBagConstraints constant, so CENTER (10) centres the message in its
	 * grid cell, and other anchors such as WEST are read from the same set of constants.
	 */
	public static final IntegerProperty MESSAGE_ANCHOR = new IntegerProperty("", GridBagConstraints.CENTER);
}
