package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.net.URL;

/**
 * Where an image of a theme was found: its URL and the scale the image was drawn for.
 */
@CodeGroup("cezanne-core")
public class CezanneImageLocation {

	protected final URL url;
	protected final float scale;

	public CezanneImageLocation(URL url, float scale) {
		this.url = url;
		this.scale = scale;
	}

	public URL getUrl() {
		return url;
	}

	public URL getURL() {
		return url;
	}

	/** @return The scale the image was drawn for, 1 for normal resolution. */
	public float getScale() {
		return scale;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CezanneImageLocation)) {
			return false;
		}
		CezanneImageLocation other = (CezanneImageLocation) obj;
		return Float.compare(scale, other.scale) == 0
				&& (url == null ? other.url == null : other.url != null && url.toExternalForm().equals(other.url.toExternalForm()));
	}

	@Override
	public int hashCode() {
		return (url == null ? 0 : url.toExternalForm().hashCode()) * 31 + Float.floatToIntBits(scale);
	}

	@Override
	public String toString() {
		return url + "@" + scale;
	}

}
