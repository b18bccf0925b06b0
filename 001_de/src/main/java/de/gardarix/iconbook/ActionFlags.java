package de.gardarix.iconbook;

import java.net.URL;

public class ActionFlags {

	public static int counter;

	/**
	 * Returns the URL under which the icon file is read.
	 */
	public static URL resolve(URL url) {
		return url;
	}
}
