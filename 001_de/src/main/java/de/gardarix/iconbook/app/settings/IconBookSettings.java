/*
 * Typed string settings of the application, each key with its name and default value. get,
 * getValue and set read and write them through an implementation fetched from the service locator.
 */
package de.gardarix.iconbook.app.settings;

import de.gardarix.iconbook.settings.SettingKey;

/**
 * The settings of the IconBook application.
 */
public interface IconBookSettings {

	/**
	 * The only key here with a null default; the other keys default to text.
	 */
	SettingKey<String, IconBookSettings> CUSTOMER_KEY = new SettingKey<String, IconBookSettings>("CUSTOMER_KEY", null);

	SettingKey<String, IconBookSettings> EXPORT_FOLDER = new SettingKey<String, IconBookSettings>("EXPORT_FOLDER", "");

	SettingKey<String, IconBookSettings> EXPORT_SUBFOLDER = new SettingKey<String, IconBookSettings>("EXPORT_SUBFOLDER", "");

	SettingKey<String, IconBookSettings> ICO_EXPORT_FOLDER = new SettingKey<String, IconBookSettings>("ICO_EXPORT_FOLDER", "");

	SettingKey<String, IconBookSettings> PNG_EXPORT_FOLDER = new SettingKey<String, IconBookSettings>("PNG_EXPORT_FOLDER", "");

	SettingKey<String, IconBookSettings> LICENSE_FILE_NAME = new SettingKey<String, IconBookSettings>("LICENSE_FILE_NAME", "");

	SettingKey<String, IconBookSettings> SERVICE_URL = new SettingKey<String, IconBookSettings>("SERVICE_URL", "http://localhost:8080/");

	String get(SettingKey<String, IconBookSettings> key);

	String getValue(SettingKey<String, IconBookSettings> key);

	void set(SettingKey<String, IconBookSettings> key, String value);
}
