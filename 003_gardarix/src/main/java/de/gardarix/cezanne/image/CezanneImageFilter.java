/*
 * Contract for a themed service object that transforms images and colors. In the shown code,
 * PhysicalCezanneImage obtains implementations through CezanneServiceLocator.lookup, calls
 * getService on them, hands over a ParameterSet through setParameters and adds the result to an
 * image. The StyleAttributes overload of setParameters does nothing unless an implementation
 * overrides it.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Insets;
import java.net.URL;
import java.util.List;

@CodeGroup("cezanne-core") @PrivateAPI
public interface CezanneImageFilter extends CezanneThemeServiceObject<CezanneImageFilter> {

    /**
     * Both overloads may throw ImageContentsLostException instead of returning an image.
     */
    @PrivateAPI
    public ScaledImage filterImage(CezanneContext<?> context, ImageType pass,
            Boolean background, ScaledImage image, URL source, Insets targetStretch) throws ImageContentsLostException;
    
    /**
     * Unlike the shorter overload, this one also takes the target scaling, an image cache and a
     * queued flag.
     */
    @PrivateAPI
    public ScaledImage filterImage(CezanneContext<?> context, ImageType pass,
            Boolean background, ScaledImage image, URL source, CezanneScaling targetScaling,
            CezanneImageCache imageCache, boolean queued, Insets targetStretch) throws ImageContentsLostException;

    /**
     * Produces an image from the given source image for the target scaling.
     */
    public CezanneProducedImage produceImage(CezanneContext<?> context,
        CezanneProducedImage source, CezanneScaling targetScaling,
        CezanneImageCache imageCache, URL cacheKey);
    
    @PrivateAPI
    public Color filterColor(CezanneContext<?> context, Color color, CezanneId componentID, ColorUsage usage);
    
    /**
     * Same as the Color overload, but on a color packed into an int.
     */
    @PrivateAPI
    public int filterColor(CezanneContext<?> context, int RGBColor, CezanneId componentID, ColorUsage usage);

    /**
     * Describes the parameters this filter accepts, one PropertySpec per entry.
     */
    @PrivateAPI
    public List<? extends PropertySpec<?>> getParameterInfos();
    
    @PrivateAPI
    public void setDebugging(boolean enabled);
    
    @PrivateAPI
    public CIFDebugger getDebugger();
    
    /**
     * Takes parameters in the form the theme handlers of the other core copy hand them over; ignored by default.
     */
    @PrivateAPI
    default void setParameters(StyleAttributes attributes) {
    }

}
