package de.gardarix.cezanne;

import java.awt.GraphicsConfiguration;

/**
 * The cache key of a created image: the graphics configuration it was made
 * for and the kind of image.
 */
public class ToggleFlags {

	protected final GraphicsConfiguration configuration;

	protected final Class<?> type;

	public ToggleFlags(GraphicsConfiguration configuration, Class<?> type) {
		this.configuration = configuration;
		this.type = type;
	}

	public GraphicsConfiguration getConfiguration() {
		return configuration;
	}

	public Class<?> getType() {
		return type;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ToggleFlags)) {
			return false;
		}
		ToggleFlags other = (ToggleFlags) obj;
		return (configuration == null ? other.configuration == null : configuration.equals(other.configuration))
				&& type == other.type;
	}

	@Override
	public int hashCode() {
		return (configuration == null ? 0 : configuration.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
	}
}
