package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Point;

import javax.swing.Icon;

/**
 * Theme properties of panels that place a name label: the offset of the label and its icon.
 */
@CodeGroup("cezanne-netbeans")
public interface LabelOffsetProvider {

	/**
	 * The default of (0, 0) leaves the label where it is placed.
	 */
	CezanneProperty<Point> LABEL_OFFSET = new CezanneProperty<Point>("labelOffset", new Point(0, 0));

	/**
	 * No icon unless the theme sets one.
	 */
	CezanneProperty<Icon> LABEL_ICON = new CezanneProperty<Icon>("labelIcon", null);
}
