package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for the tracks of scroll bars.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesScrollBarTrack extends CezannePropertiesComponent {
}
