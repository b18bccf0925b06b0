/*
 * Holds one name with a value parsed from a theme file; the name is fixed at construction, while
 * the value can be replaced later through setValue.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A named value defined in a theme file.
 */
@CodeGroup("cezanne-core")
public class ThemeProperty {

	protected String name;
	protected Object value;

	public ThemeProperty(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
