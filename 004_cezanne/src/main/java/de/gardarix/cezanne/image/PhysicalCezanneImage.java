package de.gardarix.cezanne.image;

import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

/**
 * Used for physical images that are loaded from a path, or chosen from a list of images.
 * 
 * @see #PhysicalCezanneImage(CezanneThemeLocator, String...)
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class PhysicalCezanneImage extends CezanneImage {

    private static final String[] encodedStrings;

    static {
        // XOR-decodes the string table
        String[] raw = { "", "", "", "", "", "" };
        int[] key = { 42, 65, 59, 98, 116 };
        String[] decoded = new String[raw.length];
        for (int n = 0; n < raw.length; n++) {
            char[] chars = raw[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        encodedStrings = decoded;
    }

    /**
	 * The path of this physical image.
	 */
	protected String filePath;

	/**
	 * Creates an image without filters.
	 */
	public PhysicalCezanneImage() {
	}

	/**
	 * Constructs a new {@link PhysicalCezanneImage} for one or more files.
	 * 
	 * @param context
	 *          The calling context.
	 * @param path
	 *          The paths of the files; <code>null</code> entries are skipped.
	 */
	public PhysicalCezanneImage(CezanneThemeLocator context, String... path) {
		if (path != null && path.length > 0) {
			CezanneImageFilter imp = CezanneServiceLocator.findService(CezanneImageFilter.class, encodedStrings[4]);
			StyleAttributes attr = new StyleAttributes(context);
			for (String p : path) {
				if (p != null) {
					if(filePath == null) {
						filePath = p;
					}
					CezanneImageFilter filter = imp.getService();
					attr.addAttribute(encodedStrings[3], p);
					filter.setParameters(attr);
					attr.assertEmpty();
					addFilter(filter);
				}
			}
		}
	}

  /**
   * Constructs a new {@link PhysicalCezanneImage} for a set of possible images to draw.
   * 
   * @param context
   *          The calling context.
   * @param icons
   *          The list of possible images.
   */
  public PhysicalCezanneImage(CezanneThemeLocator context, List<CezanneImage> icons) {
    if (icons != null && !icons.isEmpty()) {
      CezanneImageFilter imp = CezanneServiceLocator.findService(CezanneImageFilter.class, encodedStrings[5]);
      StyleAttributes attr = new StyleAttributes(context);
      attr.addAttribute((String) null, icons);
      CezanneImageFilter filter = imp.getService();
      filter.setParameters(attr);
      attr.assertEmpty();
      addFilter(filter);
    }
  }

	/**
	 * Returns the short identifier of this image.
	 * 
	 * @return a string.
	 */
	@Override
	public String getID() {
		return encodedStrings[0];
	}

	/**
	 * Returns the description of this object.
	 * @return The filePath property, or <code>null</code> if not set.
	 */
	@Override
	public String getDescription() {
		return this.filePath;
	}

	@Override
	public void setParameters(StyleAttributes parameters) {
	    
		// a path parameter adds a filter that loads the image
		String path = (String) parameters.getAttribute(encodedStrings[2]);
		filePath = path;
		if(path != null) {
		    CezanneImageFilter find = CezanneServiceLocator.findService(CezanneImageFilter.class, encodedStrings[1]);
			CezanneImageFilter service = find.getService();
			service.setParameters(parameters);
			addFilter(service);
		}
		super.setParameters(parameters);
	}

	/**
	 * The image is told apart by its path, or by itself where it has none.
	 */
	@Override
	protected Object fillCacheKey(de.gardarix.cezanne.cache.CacheKey cacheKey) {
		cacheKey.addValue(filePath != null ? filePath : this);
		return cacheKey;
	}

	/**
	 * Produces the image of the filters for the attached context.
	 */
	@Override
	protected java.awt.Image createImage2(de.gardarix.cezanne.cache.ImageCache imageCache) {
		return getImage(context, null, null, null);
	}

}
