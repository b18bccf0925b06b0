package de.gardarix.cezanne.service;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A provider of a service of type <code>S</code>, known to the
 * {@link CezanneServiceLocator}. Providers are ordered by increasing
 * {@link #getPriority() priority} values and grouped by their {@link #getID() ID}.
 *
 * @param <S> the service's type
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public interface CezanneServiceProvider<S> {

	/**
	 * @return the provider's ID, may be <code>null</code>
	 */
	String getID();

	/**
	 * @return the provider's priority; lower values come first
	 */
	int getPriority();

	/**
	 * @return whether the service can be used in the running environment
	 */
	boolean isSupported();

	/**
	 * @return the service instance, may be <code>null</code>
	 */
	S getService();
}
