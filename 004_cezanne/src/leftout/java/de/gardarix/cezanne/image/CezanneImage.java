package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.image.filter.CIFAbstract;
import de.gardarix.cezanne.image.filter.CompositeImageFilter;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.cezanne.util.ListParameterKey;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;
import java.awt.Insets;
import java.util.List;

/**
 * CezanneImage is an {@link ObjectHolder} holding an image in Cezanne.
 * <p>
 * The {@link Image} is provided by the {@link #getImage(CezanneContext, ImageType, Boolean, Insets)} method.
 * If the images should be filtered before drawing, these filters will be provided in the {@link #filterListKey}
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneImage implements CezanneThemeServiceObject<CezanneImage>, ObjectHolder {

	/**
	 * {@link ParameterKey} for the filters being applied to the image before drawing.
	 */
	public static final ParameterKey<List<CezanneImageFilter>> filterListKey;

	/**
	 * The filter that is used to filter the image.<br>
	 * If null, nothing is filtered.
	 * 
	 */
	protected CezanneImageFilter filter;

	/**
	 * Determines whether or not the {@link #filter} points to a {@link CompositeImageFilter}.
	 */
	protected boolean filtersChained;

	/**
	 * The held image from which produced images are created. If set, it takes precedence over the {@link #filter}.
	 */
	protected ScaledImage scaledImage;

	/**
	 * The scaling of this image.
	 */
	protected CezanneScaling scaling;

	/**
	 * @return The filter of this image, or <code>null</code>.
	 */
	public CezanneImageFilter getFilter() {
		return filter;
	}

	@Override
	public ObjectHolder createChild() {
		throw new UnsupportedOperationException(strings[1]);
	}

	public String getDescription() {
		return null;
	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public int getPriority() {
		return 2000;
	}

	@Override
	public CezanneImage getService() {
		return CezanneJavaUtil.createInstance(this);
	}

	@Override
	public void setCezanneId(CezanneId id) {
	}

	/**
	 * Does nothing except checking that no parent was set on this {@link ObjectHolder}.
	 * 
	 * @throws UnsupportedOperationException
	 *         if the parent is not null.
	 */
	@Override
	public void setParent(CezanneImage newParent) {
		if (newParent != null) {
			throw new UnsupportedOperationException(getClass().getSimpleName() + strings[0]);
		}
	}

	/**
	 * Adds the filters contained in the given parameters.
	 */
	@Override
	public void setParameters(StyleAttributes parameters) {
		List<CezanneImageFilter> filters = parameters.resolveProperty(filterListKey);
		for (CezanneImageFilter f : filters) {
			addFilter(f);
		}
	}

	/**
	 * Adds a filter filtering the image of this {@link CezanneImage}.
	 * If there are more than one filters, a new {@link CompositeImageFilter} is created by querying for a {@link CompositeImageFilter}.
	 * 
	 * @param newFilter
	 *        The new filter to add to the image. Might be <code>null</code>, in which case this method returns without doing
	 *        anything.
	 */
	public void addFilter(CezanneImageFilter newFilter) {
		if (newFilter == null) {
			return;
		}
		if (filter == null) {
			filter = newFilter;
		} else if (filtersChained) {
			((CompositeImageFilter) filter).addFilter(newFilter);
		} else {
			CompositeImageFilter composite = CezanneServiceLocator.findServiceById(CezanneImageFilter.class, strings[2]).getService();
			composite.addFilter(filter);
			composite.addFilter(newFilter);
			filter = composite;
			filtersChained = true;
		}
	}

	/**
	 * Returns the {@link Image} for a {@link CezanneContext}, optionally filtered by the {@link #filter}.
	 * 
	 * @param context
	 *        The {@link CezanneContext} for which an {@link Image} should be produced.
	 * @param type
	 *        The {@link ImageType} of the image that should be returned. Might be <code>null</code>.
	 * @param leftToRight
	 *        Whether the desired image should be painted left-to right oriented. Might be <code>null</code>.
	 * @param borderWidths
	 *        The width of some borders for which an image is requested. Might be <code>null</code>.
	 * @return The image, or <code>null</code> if none could be produced.
	 * @see #getScaledImage(CezanneContext, ImageType, Boolean, Insets)
	 */
	public Image getImage(CezanneContext<?> context, ImageType type, Boolean leftToRight, Insets borderWidths) {
		ScaledImage scaledImg = getScaledImage(context, type, leftToRight, borderWidths);
		return scaledImg == null ? null : scaledImg.getImage();
	}

	/**
	 * Returns the {@link ScaledImage} for a {@link CezanneContext}, optionally filtered by the {@link #filter}. No scaling
	 * and no cache are used.
	 * 
	 * @param context
	 *        The {@link CezanneContext} for which an {@link Image} should be produced.
	 * @param type
	 *        The {@link ImageType} of the image that should be returned. Might be <code>null</code>.
	 * @param leftToRight
	 *        Whether the desired image should be painted left-to right oriented. Might be <code>null</code>.
	 * @param borderWidths
	 *        The width of some borders for which an image is requested. Might be <code>null</code>.
	 * @return The scaled image, or <code>null</code> if none could be produced.
	 * @see #produceScaledImage(CezanneContext, ImageType, Boolean, CezanneScaling, CezanneImageCache, Insets)
	 */
	public ScaledImage getScaledImage(CezanneContext<?> context, ImageType type, Boolean leftToRight, Insets borderWidths) {
		return produceScaledImage(context, type, leftToRight, null, null, borderWidths);
	}

	/**
	 * Produces the {@link Image} for a {@link CezanneContext}, optionally filtered by the {@link #filter}.
	 * 
	 * @param context
	 *        The {@link CezanneContext} for which an {@link Image} should be produced.
	 * @param type
	 *        The {@link ImageType} of the image that should be returned. Might be <code>null</code>.
	 * @param leftToRight
	 *        Whether the desired image should be painted left-to right oriented. Might be <code>null</code>.
	 * @param scaling
	 *        The scaling which should be used to scale the {@linkplain ScaledImage}.
	 * @param cache
	 *        The cache which should be provided with the {@linkplain CezanneProducedImage}. Might be <code>null</code>.
	 * @param borderWidths
	 *        The width of some borders for which an image is requested. Might be <code>null</code>.
	 * @return The image, or <code>null</code> if none could be produced.
	 * @see #produceScaledImage(CezanneContext, ImageType, Boolean, CezanneScaling, CezanneImageCache, Insets)
	 */
	public Image produceImage(CezanneContext<?> context, ImageType type, Boolean leftToRight, CezanneScaling scaling,
		CezanneImageCache cache, Insets borderWidths) {
		ScaledImage scaledImg = produceScaledImage(context, type, leftToRight, scaling, cache, borderWidths);
		return scaledImg == null ? null : scaledImg.getImage();
	}

	/**
	 * Produces the {@link ScaledImage} for a {@link CezanneContext}, optionally filtered by the {@link #filter}.
	 * 
	 * @param context
	 *        The {@link CezanneContext} for which an {@link Image} should be produced.
	 * @param type
	 *        The {@link ImageType} of the image that should be returned. Might be <code>null</code>.
	 * @param leftToRight
	 *        Whether the desired image should be painted left-to right oriented. Might be <code>null</code>.
	 * @param scaling
	 *        The scaling which should be used to scale the {@linkplain ScaledImage}.
	 * @param cache
	 *        The cache which should be provided with the {@linkplain CezanneProducedImage}. Might be <code>null</code>.
	 * @param borderWidths
	 *        The width of some borders for which an image is requested. Might be <code>null</code>.
	 * @return The scaled image, or <code>null</code> if none could be produced or its contents were lost.
	 */
	public ScaledImage produceScaledImage(CezanneContext<?> context, ImageType type, Boolean leftToRight,
		CezanneScaling scaling, CezanneImageCache cache, Insets borderWidths) {
		CezanneProducedImage img = createProducedImage(context, scaling, cache);
		if (img == null) {
			return null;
		}
		try {
			return img.getScaledImage(type, leftToRight, false, borderWidths);
		} catch (ImageContentsLostException e) {
			return null;
		}
	}

	/**
	 * Creates the {@link CezanneProducedImage} which is used by
	 * {@link #produceScaledImage(CezanneContext, ImageType, Boolean, CezanneScaling, CezanneImageCache, Insets)}
	 * 
	 * @param context
	 *        The context for which the image should be created.
	 * @param scaling
	 *        The scaling which is to be used for the image.
	 * @param cache
	 *        The cache which should be stored with the image, containing produced images from this resource image.
	 * @return The {@link CezanneProducedImage} which will produce the image.
	 */
	public CezanneProducedImage createProducedImage(CezanneContext<?> context, CezanneScaling scaling, CezanneImageCache cache) {
		if (scaledImage != null) {
			return new CIFAbstract.DefaultProducedImage(scaledImage, context, scaling, cache);
		}
		if (filter == null) {
			return null;
		} else {
			return filter.filterProducedImage(context, null, scaling, cache, null);
		}
	}

	@Override
	public Object getHeldValue(CezanneContext<?> context, String propertyName) {
		Image img = null;
		if (null == propertyName) {
			img = getImage(context, null, null, null);
		}

		return img;
	}

	@Override
	public void setHeldValue(CezanneContext<?> context, String propertyName, Object value) {
		if (propertyName == null) {
			if (value == null) {
				scaledImage = null;
			} else if (value instanceof Image) {
				scaledImage = new ScaledImage((Image) value);
			}
		}
	}

	/**
	 * @return The current {@link #scaling}.
	 */
	public CezanneScaling getScaling() {
		return scaling;
	}

	private static final String[] strings;

	static {
		final String[] strings0 = strings = new String[3];

		// Decodes the string constants.
		String s, x = "";
		int i = 0;
		do {
			char[] chars = x.toCharArray();
			for (int c = 0, p = c, k; (c < chars.length ? true : (s = new String(chars).intern()) == null ? false : false);) {
				switch (c % 5) {
				case 0:
					k = 107;
					break;
				case 1:
					k = 127;
					break;
				case 2:
					k = 50;
					break;
				case 3:
					k = 122;
					break;
				default:
					k = 9;
					break;
				}
				chars[c++] = (char) (chars[p++] ^ k);
			}
			strings0[i++] = s;
		} while (i < strings0.length);
		filterListKey = new ListParameterKey<CezanneImageFilter>(null, CezanneImageFilter.class);
	}
}
