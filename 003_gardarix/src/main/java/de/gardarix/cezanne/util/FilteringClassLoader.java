/*
 * Loads classes by defining them itself from resources located through getResource, consulting its
 * parent only as a fallback. loadClass first checks classes this loader has already loaded. It
 * then calls findClassFiltered, which defines the class from its bytes when isClassAllowed
 * permits. Only then does it ask the parent. Subclasses narrow local loading by overriding
 * isClassAllowed, or change the lookup by overriding findResourceUrl. Debug messages come from a
 * static table built during class initialization.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

@CodeGroup("cezanne-util")
public class FilteringClassLoader extends URLClassLoader {
	protected static final CezanneLogger logger;

	private static final String[] messages;

	public FilteringClassLoader(ClassLoader parent) {
		super(new URL[0], parent);
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		boolean debug = logger.isDebugEnabled(this);
		Class<?> clazz;

		if (debug) {
			logger.debug(this, messages[2], name);
		}

		clazz = findLoadedClass(name);
		if (debug) {
			logger.debug(this, messages[0], clazz, describeLoader(clazz));
		}

		// An allowed class whose resource is missing makes defineFromResource throw
		// ClassNotFoundException. The parent below is therefore reached only for names that
		// isClassAllowed rejects.
		if (clazz == null) {
			clazz = findClassFiltered(name); 

			if (debug) {
				logger.debug(this, messages[1], clazz, describeLoader(clazz));
			}
		}

		if (clazz == null) {
			ClassLoader parent = getParent();

			if (parent != null) {
				clazz = parent.loadClass(name);

				if (debug) {
					logger.debug(this, messages[3], clazz, describeLoader(clazz));
				}
			}
		}

		if (resolve) {
			resolveClass(clazz);
		}

		return clazz;
	}
	
	protected Class<?> findClassFiltered(String name) throws ClassNotFoundException {
		// Returning null instead of throwing tells loadClass to fall back to the parent.
		return (isClassAllowed(name)? defineFromResource(name) : null);
	}

	protected boolean isClassAllowed(String name) {
		return true;
	}

	protected Class<?> defineFromResource(String name) throws ClassNotFoundException {
		byte[] buffer;
		boolean debug;
		int index;
		String resource;
		String packageName;
		Class<?> clazz;
		URL url;

		debug = logger.isDebugEnabled(this);
		if (debug) {
			logger.debug(this, messages[5], name);
		}

		// The binary name becomes a resource path by turning dots into slashes and appending the
		// suffix held in messages[8].
		resource = name.replace('.', '/').concat(messages[8]);
		url = findResourceUrl(resource);

		if (url == null) {
			if (debug) {
				logger.debug(this, messages[7], resource);
			}
			throw new ClassNotFoundException(name);
		}

		if (debug) {
			logger.debug(this, messages[6], resource, url);
		}

		index = name.lastIndexOf('.');
		if (index != -1) { // class has a package
			packageName = name.substring(0, index);

			// The package is defined only when absent, with no manifest attributes, so that
			// getPackage works for classes defined here; defining it a second time would throw
			// IllegalArgumentException.
			if (getPackage(packageName) == null) {
				definePackage(packageName, null, null, null, null, null, null, null);
			}
		}
		
		try {
			buffer = CezanneJavaUtil.getBytes(url);
			clazz = defineClass(name, buffer, 0, buffer.length);

			if (debug) {
				logger.debug(this, messages[4], clazz, describeLoader(clazz));
			}
		} catch (IOException exception) {
			// An IOException while reading the bytes is wrapped, so callers see a single failure
			// type that keeps the cause.
			throw new ClassNotFoundException(name, exception);
		}

		return clazz;
	}

	protected URL findResourceUrl(String resource) {
		return getResource(resource);
	}

	protected static String describeLoader(Class<?> clazz) {
		ClassLoader loader;

		if (clazz == null) {
			return null;
		}

		loader = clazz.getClassLoader();
		// A null loader denotes the bootstrap loader, which is reported with a fixed message
		// instead of a class name.
		if (loader == null) {
			return messages[9];
		} else {
			return loader.getClass().getName();
		}
	}

	static {
		// decodes the messages
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "" };
		messages = new String[encoded.length];
		// Each message is XORed character by character with five keys cycling by position, then
		// interned; the logger is created only after the table is filled.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 73;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			messages[index] = new String(chars).intern();
		}
		logger = CezanneLogger.getLogger(FilteringClassLoader.class);
	}
}
