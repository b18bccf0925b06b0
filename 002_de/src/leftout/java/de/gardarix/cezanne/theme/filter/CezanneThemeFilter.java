package de.gardarix.cezanne.theme.filter;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Image;
import java.net.URL;

/**
 * The CezanneThemeFilter defines the method to filter contents of themes.
 *
 * @see de.gardarix.cezanne.theme.filter.CezanneFilterContext
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneThemeFilter {

    /**
     * Getter for the filter revision.
     *
     * @return filter revision
     */
    @PrivateAPI
    int getRevision();

    /**
     * Advances the filter revision.
     */
    @PrivateAPI
    void nextRevision();

    /**
     * Creates a context for filtering an image.
     *
     * @param image The filtered image
     * @param url The URL of the image
     * @return Context
     *
     * @see java.awt.Image
     * @see de.gardarix.cezanne.theme.filter.CezanneImageFilterContext
     * @see #createContext(java.awt.Color, de.gardarix.cezanne.ColorUsage, de.gardarix.cezanne.CezanneId)
     */
    @PrivateAPI
    CezanneFilterContext<? extends Image> createContext(Image image, URL url);

    /**
     * Creates a context for filtering a color.
     *
     * @param color Filtered color
     * @param usage Color usage
     * @param id Color id
     * @return Context
     *
     * @see java.awt.Color
     * @see de.gardarix.cezanne.ColorUsage
     * @see de.gardarix.cezanne.CezanneId
     * @see #createContext(java.awt.Image, java.net.URL)
     * @see de.gardarix.cezanne.theme.filter.CezanneColorFilterContext
     */
    @PrivateAPI
    CezanneFilterContext<? extends Color> createContext(Color color, ColorUsage usage, CezanneId id);

}
