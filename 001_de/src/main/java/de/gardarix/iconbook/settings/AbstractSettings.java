package de.gardarix.iconbook.settings;

/**
 * Settings of the interface <code>S</code> kept as texts in a {@link SettingsStore}.
 */
public abstract class AbstractSettings<S> {

	protected final SettingsStore store;

	protected AbstractSettings(SettingsStore store) {
		this.store = store;
	}

	/**
	 * Falls back to the default only when the store holds nothing. A stored empty text is returned
	 * as it is.
	 */
	public String get(SettingKey<String, S> key) {
		String value = store.load(key.getName());
		return value == null ? key.getDefaultValue() : value;
	}

	public String getValue(SettingKey<String, S> key) {
		return get(key);
	}

	/**
	 * Stores the value as given; passing null is left to the store.
	 */
	public void set(SettingKey<String, S> key, String value) {
		store.store(key.getName(), value);
	}
}
