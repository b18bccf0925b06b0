/*
 * Declares the style properties breadcrumb bars read for their drop-down and next icons, in
 * addition to the properties inherited from the component properties interface.
 */
package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.Icon;

/**
 * Properties for JIDE breadcrumb bars.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesJideBreadcrumbBar extends CezannePropertiesComponent {

	CezanneProperty<Icon> DROP_DOWN_ICON = new CezanneProperty<Icon>("dropDownIcon", null);

	CezanneProperty<Icon> NEXT_ICON = new CezanneProperty<Icon>("nextIcon", null);
}
