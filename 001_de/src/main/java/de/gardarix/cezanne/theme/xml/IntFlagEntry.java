package de.gardarix.cezanne.theme.xml;

/**
 * A named int value of a theme element, handed to the parent's handler.
 */
public class IntFlagEntry {

	protected final String key;

	protected final int value;

	/**
	 * Key and value are fixed; DocumentElementHandler stores the value under the key.
	 */
	public IntFlagEntry(String key, int value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public int getValue() {
		return value;
	}
}
