package de.gardarix.iconbook.settings;

/**
 * Where settings are kept, as texts by name.
 */
public interface SettingsStore {

	/** Returns the stored text, or <code>null</code> where none is stored. */
	String load(String name);

	/**
	 * Takes names from SettingKey.getName; AbstractSettings passes values through unchanged.
	 */
	void store(String name, String value);
}
