package de.gardarix.cezanne;

import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.util.integrated.CodeGroup;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The attributes of a theme element, handed to the element's object to configure itself. After configuration
 * {@link #finish()} rejects attributes that were never read.
 */
@CodeGroup("cezanne-core")
public class ConfigSource {

	protected final CezanneThemeLocator themeLocator;
	protected final Map<String, String> values = new LinkedHashMap<String, String>();
	protected final Set<String> read = new HashSet<String>();

	public ConfigSource(CezanneThemeLocator themeLocator) {
		this.themeLocator = themeLocator;
	}

	public CezanneThemeLocator getThemeLocator() {
		return themeLocator;
	}

	/**
	 * A repeated name replaces the earlier value.
	 */
	public void put(String name, String value) {
		values.put(name, value);
	}

	/**
	 * Returns the value of the attribute, or null if it is not given.
	 */
	public String getValue(String name) {
		// A name counts as read even when it was not given, so asking for an optional attribute is
		// always allowed.
		read.add(name);
		return values.get(name);
	}

	public String getString(String name) {
		return getValue(name);
	}

	/**
	 * Unlike getValue, this does not mark the name as read.
	 */
	public boolean contains(String name) {
		return values.containsKey(name);
	}

	/**
	 * Ends the configuration.
	 *
	 * @throws IllegalArgumentException if an attribute was given that the element did not read
	 */
	public void finish() {
		// Names are checked in insertion order, so the first unread attribute given is the one
		// reported.
		for (String name : values.keySet()) {
			if (!read.contains(name)) {
				throw new IllegalArgumentException(name);
			}
		}
	}
}
