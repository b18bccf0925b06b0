/*
 * Group-and-name key that can be compared with any RegistryKey implementation.
 */
package de.gardarix.iconbook.model;

/**
 * Plain {@link RegistryKey}.
 */
public class SimpleRegistryKey implements RegistryKey {

	protected final String group;
	protected final String name;

	public SimpleRegistryKey(String group, String name) {
		this.group = group;
		this.name = name;
	}

	@Override
	public String getGroup() {
		return group;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RegistryKey))
			return false;
		RegistryKey other = (RegistryKey) obj;
		// Both sides pass through String.valueOf, so a null part equals a part holding the text
		// "null". hashCode uses the same conversion to stay consistent with equals.
		return String.valueOf(group).equals(String.valueOf(other.getGroup()))
				&& String.valueOf(name).equals(String.valueOf(other.getName()));
	}

	@Override
	public int hashCode() {
		return String.valueOf(group).hashCode() * 31 + String.valueOf(name).hashCode();
	}

	@Override
	public String toString() {
		return group + "" + name;
	}
}
