package de.gardarix.cezanne.swingx;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Subclass of {@link de.gardarix.cezanne.swingx.SwingXDefaults}.
 *
 * @noinspection javadoc
 */
@CodeGroup("cezanne-swingx")
public class SwingXPlatformDefaults extends SwingXDefaults {

}
