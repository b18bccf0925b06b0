package de.gardarix.iconbook.model;

/**
 * {@link RegistryKey} of a feature that the edition may or may not enable.
 */
public class ModelKey extends SimpleRegistryKey {

	/**
	 * Equals any RegistryKey, ResourceKey included, with the same group and name.
	 */
	public ModelKey(String group, String name) {
		super(group, name);
	}
}
