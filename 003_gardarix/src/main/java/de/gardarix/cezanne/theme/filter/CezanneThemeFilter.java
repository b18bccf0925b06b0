package de.gardarix.cezanne.theme.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;

/**
 * The theme filter is the interface through which colors and images from a theme are sent.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneThemeFilter {
    /**
     * Sets an image filter on this color theme filter.
     * 
     * @param filter
     *            the image filter to use
     */
    public void setFilter(CezanneImageFilter filter);

    /**
     * Returns the filter's current revision. The revision is used by {@linkplain FilteredColor filtered colors} to determine when their cached filtered color
     * is no longer valid.
     * 
     * @return the filter's revision
     */
    @PrivateAPI
    public int getRevision();

    /**
     * Increases the revision.
     * 
     * @see #getRevision()
     */
    @PrivateAPI
    public void nextRevision();

    /**
     * Filters the given image that originated with the given context.
     * 
     * @param context
     *            the context the image originated with, may be <code>NULL</code>
     * 
     * @param type
     *            the type of image
     * 
     * @param mutable
     *            the image's mutability flag, may be <code>NULL</code>
     * 
     * @param image
     *            the image to filter
     * 
     * @param source
     *            the URL of the source image resource, may be <code>NULL</code>
     * 
     * @param scaling
     *            the scaling of the image
     * 
     * @param cache
     *            the image cache
     * 
     * @param filterOriginal
     *            flag passed on to the image filter
     * 
     * @param insets
     *            the scaling insets of the image, may be <code>NULL</code>
     * 
     * @return if filtered, the filtered image, otherwise the original image
     */
    public Image filterImage(CezanneContext<?> context, ImageType type, Boolean mutable, Image image, URL source, CezanneScaling scaling, CezanneImageCache cache,
            boolean filterOriginal, Insets insets) throws ImageContentsLostException;

    /**
     * Creates a filtered color.
     * 
     * @param color
     *            the color to filter
     * 
     * @param id
     *            the ID of the color asset the color is filtered for
     * 
     * @param usage
     *            the usage of the color
     * 
     * @return the filtered color, or <code>NULL</code> if no color was given
     */
    public FilteredColor createFilteredColor(Color color, CezanneId id, ColorUsage usage);

    /**
     * Creates a context for filtering an image of the theme, as the images of another core copy ask for it: the
     * filtered image is made on demand, once per {@link #getRevision() revision} of this filter.
     * 
     * @param image
     *            the image to filter
     * 
     * @param url
     *            the URL of the source image resource, may be <code>NULL</code>
     * 
     * @return the context; it yields the original image if the filter produces none
     */
    @PrivateAPI
    public default CezanneFilterContext<? extends Image> createContext(final Image image, final URL url) {
        final CezanneThemeFilter themeFilter = this;
        return new CezanneImageFilterContext() {
            private Image filtered;
            private int revision;

            @Override
            public Image getFiltered() {
                int current = themeFilter.getRevision();
                if (filtered == null || revision != current) {
                    try {
                        filtered = themeFilter.filterImage(null, null, null, image, url, null, null, false, null);
                    } catch (ImageContentsLostException e) {
                        filtered = null;
                    }
                    revision = current;
                }
                return filtered != null ? filtered : image;
            }

            @Override
            public URL getUrl() {
                return url;
            }
        };
    }
}
