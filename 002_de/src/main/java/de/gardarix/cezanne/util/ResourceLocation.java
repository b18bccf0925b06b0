package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.net.URL;

/**
 * The location of one resource (e.g. a theme file), backed by a {@link ResourceLocator}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ResourceLocation {

	protected final ResourceLocator locator;

	public ResourceLocation(ResourceLocator locator) {
		this.locator = locator;
	}

	public ResourceLocator getLocator() {
		return locator;
	}

	public URL getUrl() {
		return locator.getDefaultLocation();
	}

	public URL toURL() {
		return getUrl();
	}

	/**
	 * Resolves a path relative to this location.
	 */
	public ResourceLocation resolve(String path) {
		return new ResourceLocation(locator.resolve(path));
	}

	@Override
	public String toString() {
		return String.valueOf(locator);
	}
}
