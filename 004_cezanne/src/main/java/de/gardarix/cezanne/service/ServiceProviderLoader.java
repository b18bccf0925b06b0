package de.gardarix.cezanne.service;

import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Loads the {@link CezanneServiceProvider}s of a service type. The provider
 * classes are listed, one fully qualified class name a line, in the class path
 * resources <code>META-INF/services/&lt;service type name&gt;</code>; lines
 * starting with <code>#</code> are comments. A listed class may either be a
 * {@link CezanneServiceProvider} or an implementation of the service itself,
 * which is then provided with the default priority.
 * <p>
 * As an {@link Iterable}, the loader yields the supported service instances of
 * the providers registered with the {@link CezanneServiceLocator} for the given ID.
 *
 * @param <S> the service's type
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ServiceProviderLoader<S> implements Iterable<S> {

	protected static final String SERVICES_PATH = "META-INF/services/";

	/**
	 * Given to listed classes that implement the service directly instead of being providers.
	 */
	protected static final int DEFAULT_PRIORITY = 2000;

	protected static final CezanneLogger LOG = CezanneLogger.getLogger(ServiceProviderLoader.class);

	protected final Class<S> service;

	protected final String id;

	public ServiceProviderLoader(Class<S> service) {
		this(service, null);
	}

	public ServiceProviderLoader(Class<S> service, String id) {
		this.service = service;
		this.id = id;
	}

	/**
	 * Reads the provider class names of the service type and creates one
	 * provider per class. Classes that cannot be loaded or created are logged
	 * and skipped.
	 *
	 * @return the providers, in the order they were found
	 */
	public List<CezanneServiceProvider<S>> loadProviders() {
		List<CezanneServiceProvider<S>> result = new ArrayList<CezanneServiceProvider<S>>();
		ClassLoader loader = getClassLoader();
		for (String className : readClassNames(loader)) {
			try {
				// Initializes the class, so its static initializers run here.
				Class<?> cls = Class.forName(className, true, loader);
				// Needs an accessible constructor without arguments, otherwise the class is logged
				// and skipped.
				Object instance = cls.getDeclaredConstructor().newInstance();
				CezanneServiceProvider<S> provider = toProvider(instance);
				// Classes that are neither a provider nor a service instance are dropped without a
				// log entry.
				if (provider != null) {
					result.add(provider);
				}
			} catch (Throwable t) {
				// Catches Throwable, so linkage errors and constructor failures skip only this one
				// class.
				LOG.warn(this, className, t);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	protected CezanneServiceProvider<S> toProvider(Object instance) {
		if (instance instanceof CezanneServiceProvider<?>) {
			// Taken as is, without checking that it provides S.
			return (CezanneServiceProvider<S>) instance;
		}
		if (service.isInstance(instance)) {
			// Wrapped with the default priority and a null ID.
			return new CezanneDefaultServiceProvider<S>(service, service.cast(instance), DEFAULT_PRIORITY, null);
		}
		return null;
	}

	protected ClassLoader getClassLoader() {
		// Fallback order: the Cezanne loader, then the loader of the service type (null for
		// bootstrap classes), then the system loader.
		ClassLoader loader = CezanneClassLoader.getClassLoader();
		if (loader == null) {
			loader = service.getClassLoader();
		}
		if (loader == null) {
			loader = ClassLoader.getSystemClassLoader();
		}
		return loader;
	}

	protected Set<String> readClassNames(ClassLoader loader) {
		// Duplicates listed in several resources collapse, keeping the order they were first found
		// in.
		Set<String> names = new LinkedHashSet<String>();
		try {
			Enumeration<URL> urls = loader.getResources(SERVICES_PATH + service.getName());
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				InputStream in = url.openStream();
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					String line;
					while ((line = reader.readLine()) != null) {
						// A '#' anywhere ends the content of the line, so trailing comments are
						// allowed.
						int comment = line.indexOf('#');
						if (comment >= 0) {
							line = line.substring(0, comment);
						}
						line = line.trim();
						if (line.length() > 0) {
							names.add(line);
						}
					}
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			// An IOException stops reading the remaining resources. The names read so far are
			// still returned.
			LOG.warn(this, service.getName(), e);
		}
		return names;
	}

	@Override
	public Iterator<S> iterator() {
		// Iterates the providers registered with the locator, not those read by loadProviders.
		final Iterator<CezanneServiceProvider<S>> providers = CezanneServiceLocator.getProvidersById(service, id).iterator();
		return new Iterator<S>() {
			private S next;

			@Override
			public boolean hasNext() {
				// Skips unsupported providers and null services. Repeated calls keep the pending
				// element instead of advancing.
				while (next == null && providers.hasNext()) {
					CezanneServiceProvider<S> provider = providers.next();
					if (provider.isSupported()) {
						next = provider.getService();
					}
				}
				return next != null;
			}

			@Override
			public S next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				S result = next;
				// Cleared so the following hasNext moves on to the next provider.
				next = null;
				return result;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
}
