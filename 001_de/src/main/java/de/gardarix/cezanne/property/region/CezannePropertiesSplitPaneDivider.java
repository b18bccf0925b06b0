/*
 * Split pane divider region; adds nothing to the inherited shadow properties.
 */
package de.gardarix.cezanne.property.region;

import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesSplitPaneDivider extends CezannePropertiesComponent {
}
