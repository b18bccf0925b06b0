package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesTextArea extends CezannePropertiesTextComponent {

	/** Whether the component shows a highlight while the mouse is over it. */
	CezanneProperty<Boolean> HOVER_ENABLED = new CezanneProperty<Boolean>("hoverEnabled", Boolean.FALSE);
}
