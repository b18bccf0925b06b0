package de.gardarix.iconbook.model;

/**
 * Key of an entry in a feature registry: a group and a name.
 */
public interface RegistryKey {

	/**
	 * SimpleRegistryKey compares keys by group and name only, not by class.
	 */
	String getGroup();

	String getName();
}
