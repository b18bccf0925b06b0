package de.gardarix.iconbook;

/**
 * Result of checking a customer key.
 */
public enum ValidationState {
	/**
	 * UserSession.validate only ever returns NO_KEY or INVALID_KEY.
	 */
	NO_KEY, INVALID_KEY, VALIDATING, VALID_KEY
}
