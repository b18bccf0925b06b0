/*
 * Holds one service implementation together with its priority and ID. The service comes from one
 * of three sources: a class name loaded and instantiated on the first getService call, an instance
 * passed in, or the provider itself when it implements the service type. getService attempts the
 * lazy creation at most once. isSupported reports whether a service exists, and toString lists the
 * type, implementation name, priority and ID.
 */
package de.gardarix.cezanne.service;

import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-util")
public class CezanneDefaultServiceProvider<S> implements CezanneServiceProvider<S> {
	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneDefaultServiceProvider.class);
	
	protected Class<S> serviceType;
	
	protected S service;
	
	protected String implementationName;
	
	protected int priority;
	
	protected String serviceId;
	
	/**
	 * Set after the first creation attempt, whether it succeeded or failed, so a failing class is
	 * not loaded again.
	 */
	protected boolean lookupAttempted;
	
	private static final String[] strings;
	
	static {
		// Decoded once at class load; the fixed indexes used in log calls and in describe depend
		// on this order.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}
	
	// Restores a stored string by XOR-ing each character with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 88;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	@PrivateAPI
	public CezanneDefaultServiceProvider(Class<S> serviceType, String implementationName, int priority, String serviceId) {
		this.serviceType = serviceType;
		this.implementationName = implementationName;
		this.priority = priority;
		this.serviceId = serviceId;
	}
	
	@PrivateAPI
	public CezanneDefaultServiceProvider(Class<S> serviceType, S service, int priority, String serviceId) {
		this.serviceType = serviceType;
		try {
			this.service = serviceType.cast(service);
		} catch (Throwable t) {
			logger.warn(this, strings[9] + service + strings[8], t);
		}
		this.priority = priority;
		this.serviceId = serviceId;
	}
	
	/**
	 * For subclasses that implement S themselves: the provider becomes its own service.
	 */
	@PrivateAPI
	public CezanneDefaultServiceProvider(Class<S> serviceType, int priority, String serviceId) {
		this.serviceType = serviceType;
		try {
			this.service = serviceType.cast(this);  // issue warning if serviceType does not cast, i.e. if this class does not implement the service interface
		} catch (Throwable t) {
			logger.warn(this, strings[7], t);
		}
		this.priority = priority;
		this.serviceId = serviceId;
	}
	
	@Override
	public String getID() { return serviceId; }

	@Override
	public int getPriority() { return priority; }
	
	@Override
	public boolean isSupported() {
		return getService() != null;
	}
	
	@Override
	public S getService() {
		// Lookup runs only for providers built from a class name, and only on the first call that
		// finds no service.
		if ((service == null) && ( !lookupAttempted  &&  (implementationName != null) )) {
			try {
				service = createService();
			} catch (SecurityException se) {
				logger.info(this, strings[2], implementationName);
			} catch (Throwable t) {
				logger.warn(this, strings[1] + implementationName
						+ strings[0], t);
			}
			lookupAttempted = true;
		}
		return service;
	}
	
	protected S createService() throws Throwable {
		// The class is resolved through the service type's class loader, then instantiated with
		// its no-argument constructor and cast; an implementation of another type fails at the
		// cast and is logged by getService.
		Class<?> serviceImplementation = CezanneClassLoader.loadClass(implementationName, serviceType.getClassLoader());
		return serviceType.cast(serviceImplementation.newInstance());
	}
	
	@Override
	public String toString() {
		return describe().toString();
	}
	
	protected DescriptionBuilder describe() {
		DescriptionBuilder result = new DescriptionBuilder(this);
		result.appendField(strings[4], serviceType);
		result.appendStringField(strings[6], implementationName);
		result.appendIntField(strings[3], priority);
		result.appendStringField(strings[5], serviceId);
		return result;
	}

}
