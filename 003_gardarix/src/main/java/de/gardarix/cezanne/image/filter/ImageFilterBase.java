/*
 * Reads a reference color, an optional second reference and a replacement color from the parameter
 * set. Each run turns them into a BlendFilterData, and every pixel is passed to filterPixel
 * together with that run's blend state. The same three colors are added to the cache key, so
 * changing any of them keys a different image. When the reference or the replacement is missing,
 * no run parameters are made.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the filters that blend the pixels of an image from reference colors towards a replacement color.
 * Subclasses give the per-pixel blend in {@link #filterPixel}; this base leaves pixels unchanged.
 */
@CodeGroup("cezanne-core")
public abstract class ImageFilterBase extends CIFMultithreaded<BlendFilterData> {

	public static final PropertySpec<Color> referenceParam = new PropertySpec<Color>("reference", Color.class, null, true);
	public static final PropertySpec<Color> secondReferenceParam = new PropertySpec<Color>("secondReference", Color.class,
			null, false);
	public static final PropertySpec<Color> replacementParam = new PropertySpec<Color>("replacement", Color.class, null,
			true);

	protected Color reference;
	protected Color secondReference;
	protected Color replacement;

	@Override
	public void setParameters(ParameterSet parameters) {
		super.setParameters(parameters);
		reference = parameters.getValue(referenceParam);
		secondReference = parameters.getValue(secondReferenceParam);
		replacement = parameters.getValue(replacementParam);
	}

	@Override
	public List<PropertySpec<?>> getParameterInfos() {
		List<PropertySpec<?>> infos = new ArrayList<PropertySpec<?>>();
		infos.add(referenceParam);
		infos.add(secondReferenceParam);
		infos.add(replacementParam);
		return infos;
	}

	@Override
	protected BlendFilterData createRunParameters(CezanneContext<?> context) {
		// The second reference may be null here; only the reference and the replacement are
		// needed.
		if (reference == null || replacement == null) {
			return null;
		}
		return new BlendFilterData(reference, secondReference, replacement);
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage image, CezanneCacheKey key) {
		super.populateCacheKey(image, key);
		key.addColor(reference);
		key.addColor(secondReference);
		key.addColor(replacement);
	}

	@Override
	protected int filter(int argb, BlendFilterData runParameters, int index) {
		// Only the blend state and the index reach the subclass hook.
		return filterPixel(argb, runParameters.getState(), index);
	}

	/**
	 * @return The difference of two hues (0..1 around the circle), from -0.5 to 0.5.
	 */
	protected static float hueDifference(float hue, float reference) {
		float d = hue - reference;
		// Wraps into [-0.5, 0.5). For hue 0.9 and reference 0.1, d = 0.8 and floor(1.3) = 1,
		// giving -0.2. For hue 0.1 and reference 0.9, d = -0.8 and floor(-0.3) = -1, giving 0.2.
		// An exact 0.5 becomes -0.5.
		d -= (float) Math.floor(d + 0.5f);
		return d;
	}

	/**
	 * Filters one pixel.
	 */
	protected int filterPixel(int rgb, BlendFilterData.BlendState state, int index) {
		// The default keeps the pixel as it is; subclasses override it to blend.
		return rgb;
	}

}
