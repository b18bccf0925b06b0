package de.gardarix.cezanne.service;

import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Default service provider implementation.<br />
 * <br />
 * The {@link CezanneDefaultServiceProvider} has the following characteristics:
 * <ul>
 * <li>If an <em>implementation class name</em> is specified, the service
 *     instance is lazily created with the service type's ClassLoader when the
 *     {@link #getService()} method is called for the first time. The service
 *     field will then permanently point to that service instance. If the
 *     creation of the service instance fails, the failure is logged and no
 *     further attempt is made.</li>
 *     <li>If a service instance is specified, that instance is provided.</li>
 *     <li>If neither is specified, the {@link #getService()} method returns
 *     the instance of this very service provider.</li>
 * </ul>
 * 
 * @param <S> The service's type
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class CezanneDefaultServiceProvider<S> implements CezanneServiceProvider<S> {

    /**
     * Encoded string constants
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Logging stream
     */
    protected static final CezanneLogger LOG = CezanneLogger.getLogger(CezanneDefaultServiceProvider.class);

    /**
     * The service's type
     */
    protected Class<S> serviceType;

    /**
     * The service instance. This field is lazily initialized if an
     * implementation name is given.
     */
    protected S service;

    /**
     * The fully qualified name of the service's implementation class
     */
    protected String implementationName;

    /**
     * The provider's priority.
     */
    protected int priority;

    /**
     * The provider's ID.
     */
    protected String id;

    /**
     * Whether the service lookup has been done.
     */
    protected boolean lookupDone;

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
                    key = 71;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Creates a {@link CezanneServiceProvider} whose service is created lazily
     * from the specified implementation name.
     * 
     * @param serviceType the service's type
     * @param serviceImplementationName the service's implementation's fully
     *        qualified name
     * @param priority the provider's priority
     * @param id the provider's ID
     */
    @PrivateAPI
    public CezanneDefaultServiceProvider(Class<S> serviceType, String serviceImplementationName, int priority, String id) {
        this.serviceType = serviceType;
        this.implementationName = serviceImplementationName;
        this.priority = priority;
        this.id = id;
    }

    /**
     * Creates a {@link CezanneServiceProvider} for the specified service
     * instance.
     * 
     * @param serviceType the service's type
     * @param service the service instance. May be {@code null}.
     * @param priority the provider's priority
     * @param id the provider's ID
     */
    @PrivateAPI
    public CezanneDefaultServiceProvider(Class<S> serviceType, S service, int priority, String id) {
        this.serviceType = serviceType;
        try {
            this.service = this.serviceType.cast(service);
        } catch (Throwable t) {
            LOG.warn(this, STRINGS[0] + service + STRINGS[1], t);
        }
        this.priority = priority;
        this.id = id;
    }

    /**
     * Creates a {@link CezanneServiceProvider} that provides itself as the
     * service instance.
     * 
     * @param serviceType the service's type
     * @param priority the provider's priority
     * @param id the provider's ID
     */
    @PrivateAPI
    public CezanneDefaultServiceProvider(Class<S> serviceType, int priority, String id) {
        this.serviceType = serviceType;
        try {
            this.service = this.serviceType.cast(this);
        } catch (Throwable t) {
            LOG.warn(this, STRINGS[9], t);
        }
        this.priority = priority;
        this.id = id;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isSupported() {
        return getService() != null;
    }

    @Override
    public S getService() {
        if (service != null) {
            // If service is already initialized, then simply return it
        } else //
        if (lookupDone || implementationName == null) {
            // If service has already been tried to be looked up without
            // success, or if the implementation's name is unspecified,
            // then the service is considered "unsupported"
        } else {
            // If the implementation's name is specified
            try {
                // Instantiate the implementation, cast it as an instance of the
                // service's type
                service = createService();
            } catch (SecurityException se) {
                // Access to the implementation was denied; this is only
                // logged as info
                LOG.info(this, STRINGS[2], implementationName);
            } catch (Throwable t) {
                // If the service cannot be instantiated for any other reason,
                // the exception is logged, but it won't be thrown any further.
                LOG.warn(this, STRINGS[4] + implementationName + STRINGS[3], t);
            }
            // Note that only the first lookup attempt is triggered
            lookupDone = true;
        }
        return service;
    }

    /**
     * Creates the underlying service.
     * 
     * @return the service instance
     * @throws Throwable if the instantiation of the service's instance
     *         results in an exception. The exception is then only
     *         logged, but it will not get forwarded from the
     *         {@link #getService()} method.
     */
    protected S createService() throws Throwable {
        // Load service instance's class
        Class<?> implClass = CezanneClassLoader.forName(implementationName, serviceType.getClassLoader());
        // Instantiate the implementation, cast it as an instance of the
        // service's type
        return serviceType.cast(implClass.newInstance());
    }

    @Override
    public String toString() {
        return buildDescription().toString();
    }

    /**
     * Builds and returns the object's field description.
     * 
     * @return a {@link FieldStringBuilder} instance which includes all relevant
     *         fields
     */
    protected FieldStringBuilder buildDescription() {
        FieldStringBuilder b = new FieldStringBuilder(this);
        b.addField(STRINGS[8], serviceType);
        b.addStringField(STRINGS[6], implementationName);
        b.addIntField(STRINGS[7], priority);
        b.addStringField(STRINGS[5], id);
        return b;
    }

}
