/*
 * Unchecked exception thrown by theme loaders for any loading failure; each constructor hands its
 * cause, message or both straight to RuntimeException.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeLoadingException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	@PrivateAPI
	public CezanneThemeLoadingException(Throwable cause) {
		super(cause);
	}
	@PrivateAPI
	public CezanneThemeLoadingException(String message) {
		super(message);
	}
	@PrivateAPI
	public CezanneThemeLoadingException(String message, Throwable cause) {
		super(message, cause);
	}
}
