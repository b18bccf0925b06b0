package de.gardarix.cezanne.theme.filter;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;

/**
 * This context object defines the context of a filter process when filtering a color value.
 *
 * @see de.gardarix.cezanne.theme.filter.CezanneFilterContext
 * @see java.awt.Color
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneColorFilterContext extends CezanneFilterContext<Color> {

    /**
     * Getter for the color usage.
     *
     * @return ColorUsage
     */
    @PrivateAPI
    ColorUsage getUsage();

    /**
     * Getter for the color id.
     *
     * @return CezanneId
     */
    @PrivateAPI
    CezanneId getId();
}
