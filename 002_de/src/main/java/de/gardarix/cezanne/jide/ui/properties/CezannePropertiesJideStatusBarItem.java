package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;

import javax.swing.Icon;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesJideStatusBarItem extends CezannePropertiesComponent {

	CezanneProperty<Icon> GC_ICON = new CezanneProperty<Icon>("gcIcon", null);
	CezanneProperty<Icon> RESIZE_ICON = new CezanneProperty<Icon>("resizeIcon", null);
}
