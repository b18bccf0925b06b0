package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for the tracks of sliders.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesSliderTrack extends CezannePropertiesComponent {
}
