package de.gardarix.iconbook.model;

/**
 * {@link RegistryKey} of a feature that the edition may or may not enable.
 */
public class ResourceKey extends SimpleRegistryKey {

	/**
	 * Equals a ModelKey of the same group and name; the class is ignored.
	 */
	public ResourceKey(String group, String name) {
		super(group, name);
	}
}
