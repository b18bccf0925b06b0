package de.gardarix.cezanne;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Looks up the providers of a service type. Providers are {@link LazyInstance}s
 * listed for {@link ValueHolder2} in the service files of the class path; they
 * are kept per service type and ordered by their {@link ValueHolder2#getCount() order}.
 */
public final class ServiceRegistry {

	protected static Map<Class<?>, List<ValueHolder2<?>>> providers;

	private ServiceRegistry() {
	}

	/**
	 * Filled once on first use; only LazyInstance entries from the service files are registered,
	 * under their type.
	 */
	protected static synchronized Map<Class<?>, List<ValueHolder2<?>>> getProviders() {
		if (providers == null) {
			providers = new HashMap<Class<?>, List<ValueHolder2<?>>>();
			for (ValueHolder2<?> provider : ServiceLoader.load(ValueHolder2.class)) {
				if (provider instanceof LazyInstance) {
					register(((LazyInstance<?>) provider).type, provider);
				}
			}
		}
		return providers;
	}

	public static synchronized void register(Class<?> type, ValueHolder2<?> provider) {
		List<ValueHolder2<?>> list = getProviders().get(type);
		if (list == null) {
			list = new ArrayList<ValueHolder2<?>>();
			// getProviders above has already created the map, so providers is not null here.
			providers.put(type, list);
		}
		list.add(provider);
		// Sorted on each add, so lists stay ordered by getCount; Collections.sort is stable, so
		// equal counts keep the order they were added in.
		Collections.sort(list, new Comparator<ValueHolder2<?>>() {
			@Override
			public int compare(ValueHolder2<?> a, ValueHolder2<?> b) {
				return Integer.compare(a.getCount(), b.getCount());
			}
		});
	}

	/**
	 * Returns the providers of the given type in their order, or null if there are none.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static synchronized <S> List<ValueHolder2<S>> providersFor(Class<S> type) {
		List list = getProviders().get(type);
		// A copy, so callers can iterate it while others register.
		return list == null ? null : new ArrayList<ValueHolder2<S>>(list);
	}

	/**
	 * Returns the value of the first available provider of the given type, or null.
	 */
	public static <S> S first(Class<S> type) {
		// Not synchronized; it works only on the copy from providersFor.
		List<ValueHolder2<S>> list = providersFor(type);
		if (list != null) {
			for (ValueHolder2<S> provider : list) {
				// Unavailable providers and null values are skipped; e.g. with counts 10 and 5 the
				// provider with 5 is asked first.
				if (provider.isAvailable()) {
					S value = provider.getValue();
					if (value != null) {
						return value;
					}
				}
			}
		}
		return null;
	}
}
