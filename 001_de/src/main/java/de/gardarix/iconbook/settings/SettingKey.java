package de.gardarix.iconbook.settings;

/**
 * Name and default value of a setting of type <code>T</code> in the settings
 * interface <code>S</code>.
 */
public class SettingKey<T, S> {

	protected final String name;
	protected final T defaultValue;

	/**
	 * S only types the key: it ties the key to one settings interface, so AbstractSettings<S>
	 * rejects keys of another at compile time.
	 */
	public SettingKey(String name, T defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String toString() {
		return name;
	}
}
