/*
 * Defines a size property whose default follows the progress bar's orientation, keeping the
 * inherited default for horizontal bars and other components.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.property.CezanneDimensionProperty;
import de.gardarix.cezanne.property.CezanneProperty;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.DimensionUIResource;

final class CezannePropertiesProgressBar$0 extends CezanneDimensionProperty {

	CezannePropertiesProgressBar$0(String name, Dimension defaultSize) {
		super(name, defaultSize);
	}

	/**
	 * Swaps width and height of the default size for vertical progress bars.
	 */
	public Dimension getDefaultValue(CezanneContext<?> ctx) {
		boolean debug = RegionUI.regionFlag;
		Dimension size = super.getDefaultValue(ctx);
		JComponent c = ctx.getComponent();
		// A vertical bar gets a new DimensionUIResource with the sides swapped, so a default of
		// 100 by 12 becomes 12 by 100, and the inherited object stays unchanged.
		size = (c instanceof JProgressBar && ((JProgressBar) c).getOrientation() == JProgressBar.VERTICAL) ? new DimensionUIResource(size.height, size.width)
				: size;
		if (debug)
			CezanneProperty.globalFlag = !CezanneProperty.globalFlag;
		return size;
	}
}
