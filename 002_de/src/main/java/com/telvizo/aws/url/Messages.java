/*
 * Looks up texts in a resource bundle that is loaded once, when the class initializes, and formats
 * them with MessageFormat.
 */
package com.telvizo.aws.url;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.telvizo.aws.url.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key between exclamation marks, so "title" gives "!title!"
			// instead of an exception.
			return '!' + key + '!';
		}
	}

	/**
	 * Formats the text of the given key with {@link MessageFormat}, filling {0}, {1} ... from args.
	 */
	public static String applyPattern(String key, Object[] args) {
		// The marker text of a missing key is formatted as well.
		return MessageFormat.format(getString(key), args);
	}
}
