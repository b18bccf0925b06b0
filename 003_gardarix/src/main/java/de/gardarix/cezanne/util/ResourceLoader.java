package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.net.URL;

/**
 * Resolves the path of a resource (of a theme, for example) to its URL.
 */
@CodeGroup("cezanne-util")
public interface ResourceLoader {

	/**
	 * @return The URL of the resource, or <code>null</code> if there is none.
	 */
	URL resolve(String path);

}
