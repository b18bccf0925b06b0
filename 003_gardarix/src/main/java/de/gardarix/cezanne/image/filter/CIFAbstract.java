package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CIFDebugger;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JComponent;

/**
 * Base of the Cezanne image filters (CIF). A filter produces a {@link CezanneProducedImage} from a source image; the
 * produced image renders itself on demand by asking the filter for its pixels ({@link #filter}) and caches the result.
 * Colors are filtered by the same per-pixel function.
 *
 * @param <P> the type of the parameters of one filter run
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CIFAbstract<P extends CIFAbstract.FilterRunParameters> implements CezanneImageFilter {

	/** The parameters of one filter run; copied for each thread that filters pixels. */
	public static class FilterRunParameters implements Cloneable {

		/**
		 * @return A copy of these parameters for use by another thread.
		 */
		public FilterRunParameters replicateForThread() {
			try {
				// Shallow copy. Subclasses that hold mutable per-run buffers must override this
				// and copy them.
				return (FilterRunParameters) clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** An image produced by a filter from its parent image, or a plain wrapper of a scaled image. */
	public static class DefaultProducedImage implements CezanneProducedImage {

		protected final CIFAbstract<?> controller;
		protected final Object runParameters;
		protected final CezanneContext<?> context;
		protected final CezanneProducedImage parent;
		protected final CezanneScaling scaling;
		protected final CezanneImageCache cache;
		protected ScaledImage scaledImage;
		protected CezanneCacheKey cacheKey;

		public DefaultProducedImage(CIFAbstract<?> controller, Object runParameters, CezanneContext<?> context,
				CezanneProducedImage parent, CezanneScaling scaling, CezanneImageCache cache) {
			this.controller = controller;
			this.runParameters = runParameters;
			this.context = context;
			this.parent = parent;
			this.scaling = scaling;
			this.cache = cache;
		}

		/** Wraps an already scaled image. */
		public DefaultProducedImage(ScaledImage scaledImage, CezanneContext<?> context, CezanneScaling scaling,
				CezanneImageCache cache) {
			// Without a controller, getScaledImage returns this image as is. The cache key is
			// built from the image object.
			this(null, null, context, null, scaling, cache);
			this.scaledImage = scaledImage;
		}

		@Override
		public Object getSourceObject() {
			return runParameters;
		}

		@Override
		public CezanneContext<?> getContext() {
			return context;
		}

		@Override
		public CezanneImageCache getCache() {
			return cache;
		}

		@Override
		public CezanneImageUtil getUtil() {
			return context == null ? null : context.getImageUtil();
		}

		@Override
		public CezanneProducedImage getParent() {
			return parent;
		}

		@Override
		public synchronized CezanneCacheKey getCacheKey() {
			// The key is built once. Because the parent's key is included, a change anywhere down
			// the chain yields a different key.
			if (cacheKey == null) {
				CezanneCacheKey key = new CezanneCacheKey();
				if (parent != null) {
					key.addParameter(parent.getCacheKey());
				}
				if (controller != null) {
					controller.populateCacheKey(this, key);
				} else {
					key.addParameter(scaledImage == null ? null : scaledImage.getImage());
				}
				cacheKey = key;
			}
			return cacheKey;
		}

		@Override
		public ScaledImage getScaledImage(ImageType type, Boolean isBackground, boolean allowEnqueuing,
				Insets targetStretch) throws ImageContentsLostException {
			// Wrappers bypass the cache and the debugger.
			if (controller == null) {
				return scaledImage;
			}
			GraphicsConfiguration gc = context == null ? null : context.getGraphicsConfig();
			Object key = getCacheKey();
			if (cache != null) {
				// Lookup also depends on the requested type and the graphics configuration, not
				// only the key.
				ScaledImage cached = cache.lookup(key, type, gc);
				if (cached != null) {
					return cached;
				}
			}
			ScaledImage result = controller.getScaledImageOf(this, type, gc, allowEnqueuing, targetStretch);
			if (cache != null && result != null && result.getImage() != null) {
				Image image = result.getImage();
				// The cost estimate is 4 bytes per pixel: 100x50 gives 20000. An unknown size of
				// -1 counts as 0.
				cache.put(Math.max(0, image.getWidth(null)) * Math.max(0, image.getHeight(null)) * 4, key, result);
			}
			// Only fresh renders reach the debugger; cache hits returned above.
			if (controller.debugger != null && result != null) {
				controller.debugger.onScaledImage(result);
			}
			return result;
		}

		@Override
		public Image getImage(ImageType type, Boolean isBackground, boolean allowEnqueuing, Insets targetStretch)
				throws ImageContentsLostException {
			ScaledImage result = getScaledImage(type, isBackground, allowEnqueuing, targetStretch);
			return result == null ? null : result.getImage();
		}

		@Override
		public CezanneScaling getScaling() {
			return scaling;
		}

		@Override
		public void release() {
			// This releases the whole parent chain. A released wrapper then yields null, while the
			// cache key stays.
			scaledImage = null;
			if (parent != null) {
				parent.release();
			}
		}
	}

	protected CezanneId cezanneId;
	protected CezanneImageFilter parent;
	protected ParameterSet parameters;
	protected CIFDebugger debugger;

	/** Whether the pixels of images are filtered; filters that render images otherwise turn it off. */
	protected boolean usePixelFilter = true;
	/** Same as {@link #usePixelFilter}, under the name the filters of the other core copy use. */
	protected boolean pixelFiltering = true;

	/** Whether the filter follows changes of its parameters while a theme is edited live. */
	protected boolean liveEditing;
	/** Same as {@link #liveEditing}, under the name the filters of the other core copy use. */
	protected boolean observeChanges = liveEditing;

	// - CezanneServiceProvider ------------------------------------------------

	@Override
	public int getPriority() {
		return 2000;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public CezanneImageFilter getService() {
		try {
			// This makes a new instance on every call. Each subclass needs an accessible
			// no-argument constructor; otherwise this throws IllegalStateException.
			return getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// - CezanneThemeServiceObject ---------------------------------------------

	@Override
	public void setCezanneId(CezanneId id) {
		this.cezanneId = id;
	}

	@Override
	public void setParent(CezanneImageFilter parent) {
		this.parent = parent;
	}

	@Override
	public void setParameters(ParameterSet parameters) {
		this.parameters = parameters;
	}

	/** Parameters in the form the theme handlers of the other core copy hand them over; subclasses read them. */
	@Override
	public void setParameters(StyleAttributes attributes) {
	}

	// - debugging -------------------------------------------------------------

	@Override
	public void setDebugging(boolean enabled) {
		// Enabling again replaces any existing debugger with a fresh one.
		debugger = enabled ? new CIFDebugger(this) : null;
	}

	@Override
	public CIFDebugger getDebugger() {
		return debugger;
	}

	// - run parameters --------------------------------------------------------

	/**
	 * @return The parameters of a filter run in the given context, or <code>null</code> if the filter leaves images
	 *         and colors unchanged there.
	 */
	protected P createRunParameters(CezanneContext<?> context) {
		return resolveRunParameters(context);
	}

	protected P resolveRunParameters(CezanneContext<?> context) {
		// The default of null makes the filter pass images and colors through unchanged.
		return null;
	}

	/**
	 * @return Whether a filter run with the given parameters changes anything.
	 */
	protected boolean accepts(P runParameters) {
		return isAccepted(runParameters);
	}

	protected boolean isAccepted(P runParameters) {
		return true;
	}

	/**
	 * Filters one pixel or color.
	 *
	 * @param argb the ARGB value
	 * @param runParameters the parameters of the run
	 * @param index the index of the pixel in the image, 0 for colors
	 * @return the filtered ARGB value
	 */
	protected abstract int filter(int argb, P runParameters, int index);

	/** The number of times the pixels of an image are filtered; 0 leaves images unchanged. */
	protected int getPassCount() {
		return 1;
	}

	/** The number of threads that filter the pixels of an image; 0 or 1 filter in the calling thread. */
	protected int getThreadCount() {
		return 1;
	}

	protected int getMinimumInputs() {
		return 0;
	}

	// - producing images ------------------------------------------------------

	@Override
	public CezanneProducedImage produceImage(CezanneContext<?> context, CezanneProducedImage source,
			CezanneScaling targetScaling, CezanneImageCache imageCache, URL cacheKey) {
		return applyFilters(context, source, targetScaling, imageCache, cacheKey);
	}

	/**
	 * Creates the image this filter produces from <code>image</code>, or returns <code>image</code> if the filter
	 * changes nothing in this context.
	 */
	protected CezanneProducedImage applyFilters(CezanneContext<?> context, CezanneProducedImage image,
			CezanneScaling scaling, CezanneImageCache cache, URL contextURL) {
		P runParameters = createRunParameters(context);
		if (runParameters == null || !accepts(runParameters)) {
			// Returning the input adds no layer and no cache entry.
			return image;
		}
		return createProducedImage(runParameters, context, image, scaling, cache);
	}

	protected CezanneProducedImage createProducedImage(P runParameters, CezanneContext<?> context,
			CezanneProducedImage parent, CezanneScaling scaling, CezanneImageCache cache) {
		return new DefaultProducedImage(this, runParameters, context, parent, scaling, cache);
	}

	/**
	 * Adds everything that makes the images of this filter differ to the cache key of a produced image.
	 */
	protected void populateCacheKey(CezanneProducedImage image, CezanneCacheKey key) {
		// The class and ID keep different filters on the same parent from sharing cached images.
		key.addParameter(getClass());
		key.addParameter(getID());
	}

	final ScaledImage getScaledImageOf(CezanneProducedImage image, ImageType type, GraphicsConfiguration gc,
			boolean allowRescale, Insets stretch) throws ImageContentsLostException {
		return getScaledImage(image, type, gc, allowRescale, stretch);
	}

	/** Renders a produced image of this filter; the hooks below hand on to each other. */
	protected ScaledImage getScaledImage(CezanneProducedImage image, ImageType type, GraphicsConfiguration gc,
			boolean allowRescale, Insets stretch) throws ImageContentsLostException {
		return createScaledImage(image, type, gc, allowRescale, stretch);
	}

	protected ScaledImage createScaledImage(CezanneProducedImage image, ImageType type, GraphicsConfiguration gc,
			boolean allowRescale, Insets stretch) throws ImageContentsLostException {
		return renderImage(image, type, gc, allowRescale, stretch);
	}

	protected ScaledImage renderImage(CezanneProducedImage image, ImageType type, GraphicsConfiguration gc,
			boolean allowRescale, Insets stretch) throws ImageContentsLostException {
		return produceImage(image, type, gc, allowRescale, stretch);
	}

	protected ScaledImage produceImage(CezanneProducedImage image, ImageType type, GraphicsConfiguration gc,
			boolean allowRescale, Insets stretch) throws ImageContentsLostException {
		return renderTransformed(image, type, gc, allowRescale, stretch);
	}

	/**
	 * Filters the pixels of the parent image of <code>image</code>.
	 */
	@SuppressWarnings("unchecked")
	protected ScaledImage renderTransformed(CezanneProducedImage image, ImageType type, GraphicsConfiguration gc,
			boolean allowRescale, Insets stretch) throws ImageContentsLostException {
		CezanneProducedImage source = image.getParent();
		if (source == null) {
			// Only a wrapper has no parent; it has nothing to filter.
			return null;
		}
		// The source is always fetched as ARGB, whatever type was requested for the output.
		ScaledImage sourceImage = source.getScaledImage(ImageType.BUFFERED_INT_ARGB, null, allowRescale, stretch);
		// Either flag being off skips pixel filtering, as does a pass count of 0.
		if (sourceImage == null || sourceImage.getImage() == null || getPassCount() <= 0 || !usePixelFilter
				|| !pixelFiltering) {
			return sourceImage;
		}
		Image awtImage = sourceImage.getImage();
		int width = awtImage.getWidth(null);
		int height = awtImage.getHeight(null);
		// A size of -1 means the image is not loaded yet, so the source is returned unfiltered.
		if (width <= 0 || height <= 0) {
			return sourceImage;
		}
		// Uses the requested type if it is writable, otherwise ARGB.
		ImageType outType = ImageType.getRecommendedWritableOutputType(type, ImageType.BUFFERED_INT_ARGB);
		BufferedImage result = new BufferedImage(width, height, outType.getBufferedImageType());
		Graphics2D g = result.createGraphics();
		try {
			// Drawing copies any image kind, including toolkit images, into a writable
			// BufferedImage whose pixels can be read.
			g.drawImage(awtImage, 0, 0, null);
		} finally {
			g.dispose();
		}
		// getRGB always yields non-premultiplied sRGB ARGB, so filter sees one format whatever
		// outType is. Rows are packed by width: pixel (3,2) of a 10-wide image has index 23.
		int[] pixels = result.getRGB(0, 0, width, height, null, 0, width);
		P runParameters = (P) image.getSourceObject();
		// Each pass works on the previous pass's output, so a count of 2 applies filter twice.
		for (int pass = 0; pass < getPassCount(); pass++) {
			filterPixels(pixels, runParameters);
		}
		result.setRGB(0, 0, width, height, pixels, 0, width);
		// Keeps the source's scale so the result lines up with it.
		return new ScaledImage(result, sourceImage.getScale());
	}

	/**
	 * Filters all pixels once.
	 */
	protected void filterPixels(int[] pixels, P runParameters) {
		filterRange(pixels, 0, pixels.length, runParameters);
	}

	protected void filterRange(int[] pixels, int from, int to, P runParameters) {
		for (int i = from; i < to; i++) {
			pixels[i] = filter(pixels[i], runParameters, i);
		}
	}

	/**
	 * @return The color component clamped to 0..255.
	 */
	protected static int clamp(int component) {
		// For example, 300 becomes 255 and -5 becomes 0.
		return component < 0 ? 0 : (component > 255 ? 255 : component);
	}

	/**
	 * Makes the images filtered in the given context render anew, after a parameter of the filter changed.
	 */
	protected void refresh(CezanneContext<?> context) {
		if (context == null) {
			return;
		}
		CezanneImageCache cache = context.getImageCache();
		if (cache != null) {
			// This clears the whole cache of the context, not only this filter's entries.
			cache.clear();
		}
		JComponent component = context.getComponent();
		if (component != null) {
			component.repaint();
		}
	}

	// - filtering images and colors -------------------------------------------

	@Override
	public ScaledImage filterImage(CezanneContext<?> context, ImageType pass, Boolean background, ScaledImage image,
			URL source, Insets targetStretch) throws ImageContentsLostException {
		// A null context means no scaling and no cache. Enqueuing is off.
		return filterImage(context, pass, background, image, source, context == null ? null : context.getScaling(),
				context == null ? null : context.getImageCache(), false, targetStretch);
	}

	@Override
	public ScaledImage filterImage(CezanneContext<?> context, ImageType pass, Boolean background, ScaledImage image,
			URL source, CezanneScaling targetScaling, CezanneImageCache imageCache, boolean queued,
			Insets targetStretch) throws ImageContentsLostException {
		if (image == null) {
			return null;
		}
		// Wrapping lets a plain image enter the same chain as produced images.
		CezanneProducedImage sourceImage = new DefaultProducedImage(image, context, targetScaling, imageCache);
		// This may return the wrapper itself, which then hands back the input image unchanged.
		CezanneProducedImage produced = produceImage(context, sourceImage, targetScaling, imageCache, source);
		return produced.getScaledImage(pass, background, queued, targetStretch);
	}

	@Override
	public Color filterColor(CezanneContext<?> context, Color color, CezanneId componentID, ColorUsage usage) {
		if (color == null) {
			return null;
		}
		int argb = color.getRGB();
		int filtered = filterColor(context, argb, componentID, usage);
		// An unchanged color keeps its instance; alpha is kept in the new one.
		return filtered == argb ? color : new Color(filtered, true);
	}

	@Override
	public int filterColor(CezanneContext<?> context, int rgbColor, CezanneId componentID, ColorUsage usage) {
		return filterColorValue(context, rgbColor, componentID, usage);
	}

	protected int filterColorValue(CezanneContext<?> context, int rgb, CezanneId id, ColorUsage usage) {
		return mapId(context, rgb, id, usage);
	}

	protected int mapId(CezanneContext<?> context, int color, CezanneId colorId, ColorUsage colorUsage) {
		return mapColor(context, color, colorId, colorUsage);
	}

	protected int mapColor(CezanneContext<?> context, int color, CezanneId id, ColorUsage usage) {
		// Run parameters are resolved per color. Index 0 stands for colors.
		P runParameters = createRunParameters(context);
		if (runParameters == null || !accepts(runParameters)) {
			return color;
		}
		return filter(color, runParameters, 0);
	}
}
