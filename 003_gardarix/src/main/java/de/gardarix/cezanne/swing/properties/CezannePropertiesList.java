/*
 * Declares the list properties: a fixed cell height, the list service, and Cezanne rendering and
 * rollover switches, both starting as FALSE.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.list.CezanneListService;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are lists.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesList extends CezannePropertiesComponent {

	CezanneProperty<Integer> FIXED_CELL_HEIGHT = new CezanneProperty<Integer>("fixedCellHeight", null);

	/**
	 * One CezanneListService is made when the interface initializes, and any code taking this
	 * default gets that same instance.
	 */
	CezanneProperty<CezanneListService> LIST_SERVICE = new CezanneProperty<CezanneListService>("listService", new CezanneListService());

	CezanneProperty<Boolean> CEZANNE_RENDERER = new CezanneProperty<Boolean>("cezanneRenderer", Boolean.FALSE);

	CezanneProperty<Boolean> ROLLOVER = new CezanneProperty<Boolean>("rollover", Boolean.FALSE);
}
