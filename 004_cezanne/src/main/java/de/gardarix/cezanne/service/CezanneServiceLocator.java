package de.gardarix.cezanne.service;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only publicly available class to operate with services. The current basic
 * functionalities are:
 * <ul>
 * <li>Loading service providers</li>
 * <li>Providing direct access to service implementations</li>
 * <li>Registering and unregistering service providers</li>
 * </ul>
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class CezanneServiceLocator {

    /**
     * Encoded string constants
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("") };

    /**
     * Known service providers, by service type and provider ID.
     */
    protected static Map<Class<?>, Map<String, List<? extends CezanneServiceProvider<?>>>> providers = new HashMap<Class<?>, Map<String, List<? extends CezanneServiceProvider<?>>>>();

    /**
     * Decodes an encoded string constant.
     * 
     * @param encoded the encoded string
     * @return the decoded string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Returns all instances of the specified service type that might be found
     * in a class path.<br />
     * <br />
     * <b>Note</b>: This is a convenience method that uses the
     * {@link #getServices(Class, String)} method with a default service ID.
     * 
     * @param <S> the service's type
     * @param service the service's type
     * @return an {@link Iterable} containing all known service instances
     */
    public static <S> Iterable<S> getServices(Class<S> service) {
        return getServices(service, STRINGS[7]);
    }

    /**
     * Returns all instances of the specified service type that might be found
     * in a class path and that match the specified ID.
     * 
     * @param <S> the service's type
     * @param service the service's type
     * @param id an ID
     * @return an {@link Iterable} containing all known service instances
     */
    public static <S> Iterable<S> getServices(Class<S> service, String id) {
        return new ServiceProviderLoader<S>(service, id);
    }

    /**
     * Returns a list of providers for the specified service type. The list is
     * a copy; later registrations do not change it.
     * 
     * @param <S> the queried service's type
     * @param service the service's {@link Class} object
     * @return an {@link Iterable} with {@link CezanneServiceProvider} instances
     * 
     * @see #getProvidersById(Class, String)
     */
    public static <S> Iterable<CezanneServiceProvider<S>> getProviders(Class<S> service) {
        return getProvidersById(service, STRINGS[1]);
    }

    /**
     * Returns a list of providers for the specified service type that match the
     * specified ID. The list is a copy; later registrations do not change it.
     * 
     * @param <S> the queried service's type
     * @param service a service provider's {@link Class} object
     * @param id service provider's ID
     * @return an {@link Iterable} with {@link CezanneServiceProvider}
     *         instances
     */
    public static <S> Iterable<CezanneServiceProvider<S>> getProvidersById(Class<S> service, String id) {
        List<CezanneServiceProvider<S>> providerList = getProviderList(service, id);
        List<CezanneServiceProvider<S>> list = new ArrayList<CezanneServiceProvider<S>>(providerList);
        return list;
    }

    /**
     * Returns the service instance of the first provider in priority order for
     * the specified type, or {@code null} if no provider is known.
     * 
     * @param <S> the service's type
     * @param service the service's {@link Class} object
     * @return a service instance, or {@code null}
     * 
     * @see #findServiceById(Class, String)
     */
    public static <S> S findService(Class<S> service) {
        return findServiceById(service, STRINGS[2]);
    }

    /**
     * Same as {@link #findService(Class)}.
     * 
     * @param <S> the service's type
     * @param service the service's {@link Class} object
     * @return a service instance, or {@code null}
     */
    public static <S> S getService(Class<S> service) {
        return findService(service);
    }

    /**
     * Returns the service instance of the first provider in priority order for
     * the specified type and ID, or {@code null} if no provider is known.
     * 
     * @param <S> the service's type
     * @param service the service's {@link Class} object
     * @param id the service provider's ID
     * @return an accordingly selected service instance. May be {@code null}.
     */
    public static <S> S findServiceById(Class<S> service, String id) {
        List<CezanneServiceProvider<S>> providerList = getProviderList(service, id);
        if (providerList.isEmpty()) {
            return null;
        } else {
            CezanneServiceProvider<S> provider = providerList.get(0);
            return provider.getService();
        }
    }

    /**
     * Registers a new provider for a specific service. The provider must not
     * yet be registered for the given service type. If it already is, an
     * {@link IllegalArgumentException} will be thrown.
     * 
     * @param type a service's type
     * @param provider an according service provider
     */
    @PrivateAPI
    public static <S> void register(Class<S> type, CezanneServiceProvider<S> provider) {
        List<CezanneServiceProvider<S>> providerList = getProviderList(type, STRINGS[6]);
        if (providerList.contains(provider)) {
            throw new IllegalArgumentException(STRINGS[5]);
        } else {
            providerList.add(provider);
            sortByPriority(providerList);
            providerList = getProviderList(type, provider.getID());
            providerList.add(provider);
            sortByPriority(providerList);
        }
    }

    /**
     * Unregisters a given service provider. The given service provider must be
     * registered for the given service type. If it is not, an
     * {@link IllegalArgumentException} will be thrown.
     * 
     * @param type a service's type
     * @param provider an according service provider
     */
    @PrivateAPI
    public static <S> void unregister(Class<S> type, CezanneServiceProvider<S> provider) {
        List<CezanneServiceProvider<S>> providerList = getProviderList(type, STRINGS[3]);
        boolean removed = providerList.remove(provider);
        if (!removed) {
            throw new IllegalArgumentException(STRINGS[4]);
        } else {
            providerList = getProviderList(type, provider.getID());
            providerList.remove(provider);
        }
    }

    /**
     * Unregisters all service providers that provide the specified service type
     * and the specified ID. <br />
     * <br />
     * If the specified combination of service type and ID is not known, the
     * method does nothing.
     * 
     * @param type a service's type
     * @param id a service providers' ID
     */
    @PrivateAPI
    public static <S> void unregister(Class<S> type, String id) {
        List<CezanneServiceProvider<S>> providerList = new ArrayList<CezanneServiceProvider<S>>(getProviderList(type, id));
        for (CezanneServiceProvider<S> provider : providerList) {
            unregister(type, provider);
        }
    }

    /**
     * Flushes the specified service's known service providers.
     * 
     * @param serviceType the service's type
     */
    @PrivateAPI
    public static void flush(Class<?> serviceType) {
        providers.remove(serviceType);
    }

    /**
     * Returns the list of service providers for the specified service type that
     * share the specified ID. Providers of a service type are loaded on first
     * access.
     * 
     * @param <S> the service's type
     * @param service the service's {@link Class} object
     * @param id the service provider's ID (may be {@code null})
     * @return a prioritized list of registered service providers
     */
    protected static <S> List<CezanneServiceProvider<S>> getProviderList(Class<S> service, String id) {
        Map<String, List<? extends CezanneServiceProvider<?>>> tree = providers.get(service);
        if (tree == null) {
            tree = new HashMap<String, List<? extends CezanneServiceProvider<?>>>();
            providers.put(service, tree);
            // Load known service providers
            ServiceProviderLoader<S> loader = new ServiceProviderLoader<S>(service);
            List<CezanneServiceProvider<S>> providerList = loader.loadProviders();
            // Sort by priority
            sortByPriority(providerList);
            // Store the full list
            tree.put(STRINGS[0], providerList);
            // Group by ID
            for (CezanneServiceProvider<S> provider : providerList) {
                String proxyId = provider.getID();
                @SuppressWarnings("unchecked")
                List<CezanneServiceProvider<S>> tmpList = (List<CezanneServiceProvider<S>>) tree.get(proxyId);
                if (tmpList == null) {
                    tmpList = new ArrayList<CezanneServiceProvider<S>>();
                    tree.put(proxyId, tmpList);
                }
                if (tmpList != providerList) {
                    tmpList.add(provider);
                }
            }
        }
        // Work on ID-based sub list
        @SuppressWarnings("unchecked")
        List<CezanneServiceProvider<S>> providerList = (List<CezanneServiceProvider<S>>) tree.get(id);
        if (providerList == null) {
            providerList = new ArrayList<CezanneServiceProvider<S>>();
            tree.put(id, providerList);
        }
        return providerList;
    }

    /**
     * Sorts the specified {@link CezanneServiceProvider}s list by their
     * priority values.
     * 
     * @param providerList a list of {@link CezanneServiceProvider}s
     */
    protected static <S> void sortByPriority(List<CezanneServiceProvider<S>> providerList) {
        Collections.sort(providerList, ProviderComparator.INSTANCE);
    }

    /**
     * Iterator implementation fetching service instances from a list
     * {@link CezanneServiceProvider}s
     * 
     * @param <S> the service's type
     */
    protected static class ProviderIterator<S> implements Iterator<S> {

        protected Iterator<CezanneServiceProvider<S>> iterator;

        public ProviderIterator(List<CezanneServiceProvider<S>> list) {
            if (list != null) {
                this.iterator = list.iterator();
            }
        }

        @Override
        public boolean hasNext() {
            return this.iterator != null && this.iterator.hasNext();
        }

        @Override
        public S next() {
            return this.iterator.next().getService();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Compare implementation on {@link CezanneServiceProvider}s - ordering by
     * increasing priority values. This class is a singleton.
     */
    protected static class ProviderComparator implements Comparator<CezanneServiceProvider<?>> {

        public static final ProviderComparator INSTANCE = new ProviderComparator();

        @Override
        public int compare(CezanneServiceProvider<?> c1, CezanneServiceProvider<?> c2) {
            int pr1 = c1.getPriority();
            int pr2 = c2.getPriority();
            if (pr1 < pr2) {
                return -1;
            } else if (pr1 > pr2) {
                return 1;
            } else {
                return 0;
            }
        }

    }


    /**
     * Same as {@link #findServiceById(Class, String)}.
     */
    public static <S> S findService(Class<S> service, String id) {
        return findServiceById(service, id);
    }
}
