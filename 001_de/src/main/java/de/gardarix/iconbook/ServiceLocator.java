package de.gardarix.iconbook;

import de.gardarix.cezanne.service.CezanneServiceLocator;

/**
 * Access point of the application to its services; the lookup itself is done
 * by the {@link CezanneServiceLocator}.
 */
public class ServiceLocator {

	public static int cacheFlag;

	public static <S> S getService(Class<S> service) {
		// The result can be null; callers such as ShutdownHook check for it.
		return CezanneServiceLocator.findService(service);
	}
}
