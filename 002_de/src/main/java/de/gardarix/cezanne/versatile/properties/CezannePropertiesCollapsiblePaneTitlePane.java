package de.gardarix.cezanne.versatile.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;

import javax.swing.Icon;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Interface fields are implicitly public static final, so each property below is one shared
 * constant.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesCollapsiblePaneTitlePane extends CezannePropertiesComponent {

	CezanneProperty<Icon> COLLAPSED_ICON = new CezanneProperty<Icon>("collapsedIcon", null);
	CezanneProperty<Icon> EXPANDED_ICON = new CezanneProperty<Icon>("expandedIcon", null);

	/** The arrow icons of the title pane styles that show an arrow (used by the collapsible pane UI of part 004). */
	CezanneProperty<Icon> COLLAPSED_ARROW_ICON = new CezanneProperty<Icon>("collapsedArrowIcon", null);
	CezanneProperty<Icon> EXPANDED_ARROW_ICON = new CezanneProperty<Icon>("expandedArrowIcon", null);
}
