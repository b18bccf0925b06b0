/*
 * Declares the style properties of a table header: where the sort marker sits in a header cell,
 * east by default, and the insets around it.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Insets;

import javax.swing.plaf.InsetsUIResource;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesTableHeader extends CezannePropertiesComponent {

	/** Where the sort icon and column index are placed in a header cell. */
	CezanneProperty<CezanneDirection> SORT_DIRECTION = new CezanneProperty<CezanneDirection>("sortDirection", CezanneDirection.EAST);
	/**
	 * Zero insets on every side unless the style sets them.
	 */
	CezanneProperty<Insets> SORT_INSETS = new CezanneProperty<Insets>("sortInsets", new InsetsUIResource(0, 0, 0, 0));
}
