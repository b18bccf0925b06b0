package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A name and a value, both strings, as defined in a theme.
 */
@CodeGroup("cezanne-core")
public class ValuePair implements ListEntry, Serializable {

	private static final long serialVersionUID = 1L;

	protected final String name;
	protected final String value;

	public ValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Null parts print as "null".
		return name + "=" + value;
	}
}
