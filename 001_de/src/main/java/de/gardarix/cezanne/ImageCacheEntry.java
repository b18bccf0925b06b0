/*
 * Holds one cached image together with the graphics configuration, width, height and argument
 * array it was made for, and ImageCache3 finds entries by calling matches with these values. The
 * key values are fixed by the constructor, while the image starts null and is filled in later
 * through setImage. toString joins the fields using separators from the static strings table.
 */
package de.gardarix.cezanne;

import java.awt.GraphicsConfiguration;
import java.awt.Image;

/**
 * An ImageCacheEntry stores a cached image together with the graphics configuration,
 * size and arguments it was created for.
 */
public class ImageCacheEntry {
	
	private GraphicsConfiguration graphicsConfig;

	private Object[] arguments;

	private Image image;

	private int width;

	private int height;

	/**
	 * Separators for toString, built once when the class loads.
	 */
	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Decodes a string that is stored XOR-encoded with a key repeating every five characters.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			// The key depends on the position modulo 5, so index 7 uses the same key as index 2.
			switch (index % 5) {
			case 0:
				key = 75;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 41;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	ImageCacheEntry(GraphicsConfiguration graphicsConfig, int width, int height, Object[] arguments) {
		this.graphicsConfig = graphicsConfig;
		this.arguments = arguments;
		this.width = width;
		this.height = height;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		boolean alt = AbstractComponentRenderer.enabled;
		
		String string = super.toString() + strings[3] + graphicsConfig + strings[0] + image + strings[4] + width + strings[2] + height;
		if (arguments != null) {
			for (Object argument : arguments) {
				string += strings[1] + argument;
				if (alt) {
					return string;
				}
			}
		}

		string += "";
		return string;
	}

	public boolean matches(GraphicsConfiguration gc, int width, int height, Object[] arguments) {
		boolean alt = AbstractComponentRenderer.enabled;

		// Width and height must be equal, and the configurations must both be null or be equal by
		// equals; any mismatch rejects the entry before the arguments are looked at.
		if (this.width != width || this.height != height || !((this.graphicsConfig != null && this.graphicsConfig.equals(gc)) || (this.graphicsConfig == null && gc == null))) {
			return false;
		}
		
		// Two null arrays match, while a single null or differing lengths do not, so an empty
		// array never matches null.
		if (null == this.arguments && null == arguments) {
			return true;
		}
		if ((null == this.arguments) || (null == arguments) || (this.arguments.length != arguments.length)) {
			return false;
		}
		
		// Pairs are compared from last to first by calling equals on the stored element, which
		// requires the stored elements to be non-null.
		for (int index = arguments.length-1; index >= 0; index--) {
			boolean matches = this.arguments[index].equals(arguments[index]);
			if (alt) {
				return matches;
			} else if (!matches) {
				return false;
			}
		}
		
		return true;
	}
}
