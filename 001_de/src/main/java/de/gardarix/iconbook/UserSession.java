package de.gardarix.iconbook;

import de.gardarix.iconbook.app.settings.IconBookSettings;

import javax.swing.text.MaskFormatter;

/**
 * The customer key of the user: the stored key, the input format of the key
 * field and the check of a key.
 */
public class UserSession {

	/**
	 * Returns the formatter of the key field.
	 */
	public MaskFormatter createFormatter() {
		MaskFormatter formatter = new MaskFormatter();
		// The value holds only the entered characters, without the mask's literal characters.
		formatter.setValueContainsLiteralCharacters(false);
		return formatter;
	}

	/**
	 * Returns the customer key stored in the settings, or <code>null</code>.
	 */
	public String getStoredValue() {
		return ServiceLocator.getService(IconBookSettings.class).get(IconBookSettings.CUSTOMER_KEY);
	}

	/**
	 * Checks a customer key. A key is only accepted when it can be verified;
	 * this copy of the program holds no verifier, so no key is accepted.
	 */
	public ValidationState validate(String key) {
		// A key that is blank or only whitespace counts as no key, not as an invalid one.
		if (key == null || key.trim().length() == 0)
			return ValidationState.NO_KEY;
		return ValidationState.INVALID_KEY;
	}
}
