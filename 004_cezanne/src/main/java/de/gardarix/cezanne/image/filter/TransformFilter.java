/*
 * Applies a configured geometric transform to a whole nested image instead of working pixel by
 * pixel. setParameters resolves the transform, and populateCacheKey adds it to the cache key.
 * produceImage fetches the nested image, draws it through the transform into a new image sized by
 * the transformed bounds, and converts the result to the requested type. The per-pixel hook passes
 * values through unchanged, and the run parameters carry no data of their own.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.image.filter.TransformParameter;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImagePurpose;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.image.filter.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class TransformFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters>
{
	/**
	 * Index 0 is the filter ID and index 1 names the transform parameter.
	 */
	private static final String[] strings = decodeStrings("", "");

	public static final ParameterInfo<TransformParameter> transformParameterInfo = new ParameterInfo<>(
	   strings[1], TransformParameter.class, null, true);

	/**
	 * A null value means no transform; produceImage then returns the nested image fetched in the
	 * requested type.
	 */
	protected TransformParameter transform;

	@Override
	public String getID()
	{
		return strings[0];
	}

	@Override
	public void setParameters(StyleAttributes parameters)
	{
		super.setParameters(parameters);

		transform = parameters.resolveProperty(transformParameterInfo);
	}

	@Override
	public List<ParameterInfo<?>> getParameterInfos()
	{
		List<ParameterInfo<?>> parameterInfos = new ArrayList<>();

		parameterInfos.add(transformParameterInfo);

		return parameterInfos;
	}

	@Override
	protected CIFAbstract.FilterRunParameters createRunParameters(CezanneContext<?> context)
	{
		// No per-run data is needed, so a plain base instance is returned for every context.
		return new CIFAbstract.FilterRunParameters();
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage pimg, CezanneCacheKey cacheKey)
	{
		super.populateCacheKey(pimg, cacheKey);

		// This makes the key depend on the transform in addition to what the superclass adds.
		cacheKey.addParameter(transform);
	}

	@Override
	protected ScaledImage produceImage(CezanneProducedImage pimg, ImageType imageType, GraphicsConfiguration gc, boolean wasPainted, Insets expectedInsets) throws ImageContentsLostException
	{
		boolean needTransform = transform != null;

		// With a transform, the nested image is fetched in the intermediate CIFTransform type and
		// converted to imageType only after drawing. Without one, it is fetched directly in
		// imageType.
		ImageType nestedImageType = needTransform ? ImagePurpose.CIFTransform.getType() : imageType;
		ScaledImage scaledImg = pimg.getNestedImage().getScaledImage(nestedImageType, null, true, expectedInsets);

		// A missing nested image, or one without image content, skips the transform, and scaledImg
		// is returned as is, possibly null.
		if (needTransform && scaledImg != null && scaledImg.getImage() != null)
		{
			Image img = scaledImg.getImage();

			Rectangle originalBounds = new Rectangle(0, 0, img.getWidth(null), img.getHeight(null));
			// bounds is a copy because transform.apply receives it and may change it to the size
			// and origin used below.
			Rectangle bounds = new Rectangle(originalBounds);

			AffineTransform affineTransform = new AffineTransform();
			transform.apply(affineTransform, bounds, null, null);

			CezanneImageUtil imageUtil = pimg.getImageContext().getImageUtil();

			// The target takes the transformed width and height and the source's transparency as
			// reported by imageUtil.
			Image transformedImg = imageUtil.createImage(bounds.width, bounds.height, imageUtil.getTransparency(img), gc);

			// draw the nested image through the transform
			Graphics2D g2 = (Graphics2D) transformedImg.getGraphics();
			g2.transform(affineTransform);

			// The image is drawn at the bounds origin, inside the coordinate space transformed on
			// g2 above.
			g2.drawImage(img, bounds.x, bounds.y, null);
			g2.dispose();

			// convert to the requested image type
			img = imageUtil.getImage(transformedImg, imageType, gc);
			// The nested image's scale is carried over unchanged to the result.
			scaledImg = new ScaledImage(img, scaledImg.getScale());
		}
		return scaledImg;
	}

	// pixels pass through unchanged; the whole work is done in produceImage(...) above
	@Override
	protected int filter(int argb, CIFAbstract.FilterRunParameters filterRunParameters, int index)
	{
		return argb;
	}

	// strings are stored XOR-encoded with a five character key
	private static String[] decodeStrings(String... encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
				chars[pos] ^= keyChar(pos);
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * The key repeats every five positions, so characters 0, 5, 10 and so on share a key value.
	 */
	private static int keyChar(int pos)
	{
		switch (pos % 5)
		{
			case 0:
				return 81;
			case 1:
				return 72;
			case 2:
				return 88;
			case 3:
				return 46;
			default:
				return 79;
		}
	}
}
