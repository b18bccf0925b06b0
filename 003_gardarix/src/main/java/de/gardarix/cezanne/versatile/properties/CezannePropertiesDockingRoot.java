/*
 * Declares the content panel edge resize distance property for docking roots, as an inherited
 * interface constant.
 */
package de.gardarix.cezanne.versatile.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for docking roots.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesDockingRoot extends CezannePropertiesComponent {

	/**
	 * Unlike many properties, this one passes null rather than a number as the second constructor
	 * argument.
	 */
	CezanneProperty<Integer> contentPanelEdgeResizeDistance = new CezanneProperty<Integer>("contentPanelEdgeResizeDistance", null);
}
