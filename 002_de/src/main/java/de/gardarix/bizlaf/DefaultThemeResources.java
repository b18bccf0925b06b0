/*
 * Resolves theme resources by putting a prefix, decoded once when the class is initialized, in
 * front of the given name. The result goes to Class.getResource, which treats a leading slash as
 * absolute and otherwise resolves the path against this class's package. getImage loads the
 * resolved URL through ImageIcon.
 */
package de.gardarix.bizlaf;

import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

@ReflectionTarget
public class DefaultThemeResources {

	// encoded resource path prefix, decoded once at class initialization
	private static final String RESOURCE_PREFIX = decode("");

	/**
	 * Applies the same position-modulo-5 XOR scheme as the service classes, with its own keys.
	 */
	private static String decode(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 93;
				break;
			case 1:
				chars[i] ^= 53;
				break;
			case 2:
				chars[i] ^= 24;
				break;
			case 3:
				chars[i] ^= 121;
				break;
			default:
				chars[i] ^= 49;
				break;
			}
		}
		return new String(chars).intern();
	}

	@ReflectionTarget
	public static URL getResource(String name) {
		return DefaultThemeResources.class.getResource(RESOURCE_PREFIX + name);
	}

	@ReflectionTarget
	public static Image getImage(String name) {
		// The URL from getResource is passed to ImageIcon unchanged, without a null check.
		URL imageURL = getResource(name);
		ImageIcon imageIcon = new ImageIcon(imageURL);
		return imageIcon.getImage();
	}
}
