/*
 * Routes images and colors through an optional image filter, handing every input back unchanged
 * while no filter is set. A revision counter records filter changes: setting a different filter
 * raises it, while setting the same one again does not. filterImage wraps a plain image in a
 * ScaledImage and unwraps the result through filterScaledImage. createFilteredColor binds each
 * color to this filter by passing itself into the wrapper it builds.
 */
package de.gardarix.cezanne.theme.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;

import javax.swing.plaf.UIResource;

/**
 * Default theme filter which routes colors and images through an optional image filter.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DefaultThemeFilter implements CezanneThemeFilter {
    /**
     * Starts at 1 and only ever grows, so after one switch to a new filter it reads 2, and any
     * value cached under 1 no longer matches.
     */
    protected int revision = 1;
    protected CezanneImageFilter imageFilter;

    // =[ CONSTRUCTION/LIFECYCLE ]========================================================================================================================

    /**
     * For internal use only.
     */
    @PrivateAPI
    public DefaultThemeFilter() {
    }

    // =[ PUBLIC METHODS ]================================================================================================================================

    @Override
    public void setFilter(CezanneImageFilter filter) {
        // Compares references, so setting the identical filter again, null over null included,
        // keeps the revision and leaves earlier results valid.
        if (filter == imageFilter) {
            return;
        }
        this.imageFilter = filter;
        // Raised after the field is assigned, so a caller that sees the new revision also sees the
        // new filter.
        nextRevision();
    }

    @Override
    public int getRevision() {
        return this.revision;
    }

    @Override
    public void nextRevision() {
        this.revision++;
    }

    @Override
    public Image filterImage(CezanneContext<?> context, ImageType type, Boolean mutable, Image image, URL source, CezanneScaling scaleRequestInfo,
            CezanneImageCache imageCache, boolean returnUnfiltered, Insets scalingInsets) throws ImageContentsLostException {
        // A missing filter or image returns the argument itself, so a null image stays null.
        if ((imageFilter == null) || (image == null)) {
            return image;
        }
        ScaledImage filtered =
            filterScaledImage(context, type, mutable, new ScaledImage(image), source, scaleRequestInfo, imageCache, returnUnfiltered, scalingInsets);
        // If the image filter yields no ScaledImage, the caller gets null rather than an
        // exception.
        return (filtered == null ? null : filtered.getImage());
    }

    public ScaledImage filterScaledImage(CezanneContext<?> context, ImageType type, Boolean mutable, ScaledImage image, URL source,
            CezanneScaling scaleRequestInfo, CezanneImageCache imageCache, boolean returnUnfiltered, Insets scalingInsets) throws ImageContentsLostException {
        if ((imageFilter == null) || (image == null)) {
            return image;
        }
        return imageFilter.filterImage(context, type, mutable, image, source, scaleRequestInfo, imageCache, returnUnfiltered, scalingInsets);
    }

    public int filterColor(CezanneContext<?> context, int rgb, CezanneId id, ColorUsage usage) {
        // With no filter set the packed RGB value comes back as given.
        if (imageFilter == null) {
            return rgb;
        }
        return imageFilter.filterColor(context, rgb, id, usage);
    }

    @Override
    public FilteredColor createFilteredColor(Color color, CezanneId id, ColorUsage usage) {
        if (color == null) {
            return null;
        }
        // A UIResource input gets the UIResource variant, so Swing code that tests for that marker
        // keeps treating the filtered color as theme-supplied.
        return (color instanceof UIResource ? new FilteredUIResourceColor(this, color, id, usage) : new FilteredColor(this, color, id, usage));
    }
}
