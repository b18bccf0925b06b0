package de.gardarix.cezanne.theme.filter;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;
import java.net.URL;

/**
 * This context object defines the context of a filter process when filtering an image.
 *
 * @see de.gardarix.cezanne.theme.filter.CezanneFilterContext
 * @see java.awt.Image
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneImageFilterContext extends CezanneFilterContext<Image> {

    /**
     * Getter for the url of the image.
     *
     * @return URL
     */
    @PrivateAPI
    URL getUrl();
}
