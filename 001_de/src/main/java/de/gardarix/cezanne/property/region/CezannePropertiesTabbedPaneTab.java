/*
 * Style properties of tabbed pane tabs: label spacing, font, run overlay, text-icon gap, border
 * drawing, vertical shift, content insets and the horizontal and vertical gaps between tabs.
 */
package de.gardarix.cezanne.property.region;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.plaf.FontUIResource;

import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.FontProperty;
import de.gardarix.cezanne.property.InsetsProperty;
import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesTabbedPaneTab extends CezannePropertiesComponent {

	/** the padding of the tab label */
	public static final IntegerProperty bounds = new IntegerProperty("", 0);

	/**
	 * A FontUIResource marks this 12 point plain dialog font as look-and-feel supplied under
	 * Swing's UIResource convention.
	 */
	public static final FontProperty fontSource = new FontProperty("", new FontUIResource(Font.DIALOG, Font.PLAIN, 12));

	public static final IntegerProperty runOverlaySource = new IntegerProperty("", 2);

	public static final IntegerProperty textIconGapSource = new IntegerProperty("", 4);

	public static final BooleanProperty drawBorderSource = new BooleanProperty("", true);

	public static final IntegerProperty verticalShiftSource = new IntegerProperty("", 0);

	/**
	 * Insets run top, left, bottom, right, so the content gets 2 pixels above and to the left and
	 * 3 below and to the right.
	 */
	public static final InsetsProperty contentInsetsSource = new InsetsProperty("", new Insets(2, 2, 3, 3));

	public static final IntegerProperty tabGapXSource = new IntegerProperty("", 0);

	public static final IntegerProperty tabGapYSource = new IntegerProperty("", 0);
}
