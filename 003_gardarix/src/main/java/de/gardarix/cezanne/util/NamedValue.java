/*
 * Holds a name set at construction and exposes it read-only, though subclasses may reassign the
 * protected field.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class NamedValue {
	
	protected String name;

	public NamedValue(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

}
