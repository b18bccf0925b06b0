package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Insets;
import java.net.URL;
import java.util.List;

/**
 * Interface for modifying an image in some way. Implementations of
 * {@link CezanneImage} use objects of this class to prepare images.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneImageFilter extends CezanneThemeServiceObject<CezanneImageFilter> {

	/**
	 * Filters the given image.
	 * 
	 * @param context
	 *        The calling context.
	 * @param type
	 *        The desired image type.
	 * @param grayscale
	 *        A boolean flag for grayscale image generation.
	 * @param src
	 *        The source image.
	 * @param descriptor
	 *        A URL identifying the image.
	 * @param transparencyBorder
	 *        The transparent border around the content, or <code>null</code>.
	 * 
	 * @return A {@link ScaledImage} instance.
	 * @throws ImageContentsLostException
	 *         Thrown if the image contents were lost.
	 * @see #filterImage(CezanneContext, ImageType, Boolean, ScaledImage, URL, CezanneScaling, CezanneImageCache, boolean, Insets)
	 */
	@PrivateAPI
	ScaledImage filterImage(CezanneContext<?> context, ImageType type,
			Boolean grayscale, ScaledImage src, URL descriptor,
			Insets transparencyBorder) throws ImageContentsLostException;

	/**
	 * Filters the given image at the specified scaling.
	 * 
	 * @param context
	 *        The calling context.
	 * @param type
	 *        The desired image type.
	 * @param grayscale
	 *        A boolean flag for grayscale image generation.
	 * @param src
	 *        The source image.
	 * @param descriptor
	 *        A URL identifying the image.
	 * @param scaling
	 *        The desired scaling.
	 * @param cache
	 *        The image cache to use.
	 * @param buffered
	 *        A flag for buffered image preparation.
	 * @param transparencyBorder
	 *        The transparent border around the content, or <code>null</code>.
	 * 
	 * @return A {@link ScaledImage} instance.
	 * @throws ImageContentsLostException
	 *         Thrown if the image contents were lost.
	 * @see #filterImage(CezanneContext, ImageType, Boolean, ScaledImage, URL, Insets)
	 */
	@PrivateAPI
	ScaledImage filterImage(CezanneContext<?> context, ImageType type,
			Boolean grayscale, ScaledImage src, URL descriptor,
			CezanneScaling scaling, CezanneImageCache cache, boolean buffered,
			Insets transparencyBorder) throws ImageContentsLostException;

	/**
	 * Filter a produced image and return a new filtered {@link CezanneProducedImage}.
	 * 
	 * @param context
	 *        The {@link CezanneContext} this filter object is used in.
	 * @param src
	 *        The source {@link CezanneProducedImage}.
	 * @param scaling
	 *        The desired scaling of the resulting {@link CezanneProducedImage} object.
	 * @param cache
	 *        The cache to be used.
	 * @param descriptor
	 *        A URL that identifies the source image.
	 * @return the filtered {@link CezanneProducedImage}.
	 */
	CezanneProducedImage filterProducedImage(CezanneContext<?> context,
			CezanneProducedImage src, CezanneScaling scaling,
			CezanneImageCache cache, URL descriptor);

	/**
	 * Filter a color value.
	 * 
	 * @param context
	 *        The current context.
	 * @param color
	 *        The color to transform.
	 * @param type
	 *        The id of the current UI component.
	 * @param mapping
	 *        The usage of the color.
	 * @return A filtered color value.
	 */
	@PrivateAPI
	Color filterColor(CezanneContext<?> context, Color color, CezanneId type,
			ColorUsage mapping);

	/**
	 * Filter a color value.
	 * 
	 * @param context
	 *        The current context.
	 * @param color
	 *        The color to transform.
	 * @param type
	 *        The id of the current UI component.
	 * @param mapping
	 *        The usage of the color.
	 * @return A filtered color value.
	 */
	@PrivateAPI
	int filterColor(CezanneContext<?> context, int color, CezanneId type,
			ColorUsage mapping);

	/**
	 * Returns a list of parameter informations for this filter.
	 * 
	 * @return a list of {@link ParameterInfo} instances.
	 */
	@PrivateAPI
	List<ParameterInfo<?>> getParameterInfos();

	/**
	 * Use this to enable or disable debugging on this object.
	 */
	@PrivateAPI
	void setDebugging(boolean enable);

	/**
	 * Returns the active debugger.
	 */
	@PrivateAPI
	CIFDebugger getDebugger();

}
