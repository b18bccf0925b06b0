package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;

import javax.swing.Icon;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface JideButtonProperties extends CezannePropertiesComponent {

	CezanneProperty<Icon> ICON = new CezanneProperty<Icon>("icon", null);
}
