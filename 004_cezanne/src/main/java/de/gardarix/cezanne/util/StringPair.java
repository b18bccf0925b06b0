/*
 * Pairs two strings as one value whose equality, hash code and text form use both fields, either
 * of which may be null.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A key and a value, both strings.
 */
@CodeGroup("cezanne-util")
public class StringPair {
	protected final String key;
	protected final String value;

	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StringPair)) {
			return false;
		}
		StringPair other = (StringPair) obj;
		return CezanneJavaUtil.equals(key, other.key) && CezanneJavaUtil.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		// Combines the hashes as key * 31 + value, a null side counting as 0; key "a" with value
		// null gives 97 * 31 = 3007.
		return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
