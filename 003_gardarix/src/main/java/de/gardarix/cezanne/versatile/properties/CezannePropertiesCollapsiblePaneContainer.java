/*
 * Declares the "gap" property for containers of collapsible panes, as a constant that every
 * implementing component type inherits.
 */
package de.gardarix.cezanne.versatile.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for containers of collapsible panes.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesCollapsiblePaneContainer extends CezannePropertiesComponent {

	/**
	 * Interface fields are implicitly public, static and final, so one property object serves all
	 * implementers.
	 */
	CezanneProperty<Integer> gapProperty = new CezanneProperty<Integer>("gap", Integer.valueOf(-1));
}
