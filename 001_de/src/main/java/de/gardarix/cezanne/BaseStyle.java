package de.gardarix.cezanne;

import de.gardarix.cezanne.util.DescriptionBuilder;

/**
 * Base of the named styles: the values of a {@link Setting}, a name, the log id and the description of the properties.
 */
public abstract class BaseStyle extends Setting {

	private static final long serialVersionUID = 1L;

	public abstract String getName();

	public String getLogId() {
		// The log id is the name unless a subclass overrides it.
		return getName();
	}

	@Override
	public BaseStyle clone() {
		// The cast holds as long as the clone keeps the runtime class.
		return (BaseStyle) super.clone();
	}

	protected DescriptionBuilder toProperties() {
		return new DescriptionBuilder(this);
	}

	@Override
	public String toString() {
		return toProperties().toString();
	}
}
