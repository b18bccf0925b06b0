package de.gardarix.cezanne;

import java.io.Serializable;

import de.gardarix.cezanne.util.DescriptionBuilder;

/**
 * Base of the named styles: cloning, the log id and the description of the properties.
 */
public abstract class BaseStyle implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	public abstract String getName();

	public String getLogId() {
		return getName();
	}

	@Override
	public BaseStyle clone() {
		try {
			return (BaseStyle) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	protected DescriptionBuilder toProperties() {
		return new DescriptionBuilder(this);
	}

	@Override
	public String toString() {
		return toProperties().toString();
	}
}
