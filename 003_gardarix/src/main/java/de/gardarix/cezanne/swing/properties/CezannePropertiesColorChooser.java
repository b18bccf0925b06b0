/*
 * Declares one property for color choosers, an array of chooser panels with null as its second
 * argument, alongside the inherited component properties.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Properties for components which are color choosers.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesColorChooser extends CezannePropertiesComponent {

	CezanneProperty<AbstractColorChooserPanel[]> CHOOSER_PANELS = new CezanneProperty<AbstractColorChooserPanel[]>("chooserPanels", null);
}
