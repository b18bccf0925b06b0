package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * This class loader tries to load the specified classes before delegating it to its parent class loader.
 */
@CodeGroup("cezanne-util")
public class ChildFirstClassLoader extends URLClassLoader {

	/**
	 * Creates a class loader with the specified parent class loader.
	 * 
	 * @param parent The parent class loader
	 */
	public ChildFirstClassLoader(ClassLoader parent) {
		super(new URL[0], parent);
	}



	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class<?> loaded;

		final boolean debug = logger.isDebugEnabled(this);

		if(debug) logger.debug(this, messages[2], name);

		loaded = findLoadedClass(name);
		if(debug) logger.debug(this, messages[3], loaded, describeLoader(loaded));

		if(loaded == null) {
			loaded = loadAllowedClass(name);
			if(debug) logger.debug(this, messages[0], loaded, describeLoader(loaded));
		}

		if(loaded == null) {
			ClassLoader parent = getParent();
			if(parent != null) {
				loaded = parent.loadClass(name);

				if(debug) logger.debug(this, messages[1], loaded, describeLoader(loaded));
			}
		}

		if(resolve) resolveClass(loaded);

		return loaded;
	}



	/**
	 * Loads the specified class, or returns null if it isn't allowed.
	 */
	protected Class<?> loadAllowedClass(String name) throws ClassNotFoundException {
		Class<?> cls;

		if(!isClassAllowed(name)) return null;

		cls = defineFromResource(name);

		return cls;
	}



	/**
	 * Returns true if the specified class is allowed to be loaded by this loader.
	 * <p>
	 * This implementation returns true all the time.
	 */
	protected boolean isClassAllowed(String name) {
		return true;
	}



	/**
	 * Defines a class from a resource using {@link #findResourceUrl}. Will always return a class. Fails fast; no
	 * returning null.
	 */
	protected Class<?> defineFromResource(String name) throws ClassNotFoundException {
		Class<?> cls;
		String relative, prefix;
		URL resourceUrl;
		int index;

		final boolean debug = logger.isDebugEnabled(this);

		if(debug) logger.debug(this, messages[6], name);

		relative = name.replace('.', '/').concat(messages[5]);

		resourceUrl = findResourceUrl(relative);
		if(resourceUrl == null) {
			if(debug) logger.debug(this, messages[8], relative);
			throw new ClassNotFoundException(name);
		}

		if(debug) logger.debug(this, messages[7], relative, resourceUrl);

		// Define the package first if it is not known yet.
		index = name.lastIndexOf('.');
		if(index != -1) {
			prefix = name.substring(0, index);
			if(getPackage(prefix) == null) {
				definePackage(prefix, null, null, null, null, null, null, null);
			}
		}

		try {
			byte[] classData = CezanneJavaUtil.getBytes(resourceUrl);
			cls = defineClass(name, classData, 0, classData.length);
		}
		catch(IOException ex) {
			throw new ClassNotFoundException(name, ex);
		}

		if(debug) logger.debug(this, messages[4], cls, describeLoader(cls));

		return cls;
	}



	/**
	 * Finds the resource with the specified name.
	 */
	protected URL findResourceUrl(String resourceName) {
		return getResource(resourceName);
	}



	protected static String describeLoader(Class<?> cls) {
		ClassLoader loader;

		if(cls == null) {
			return null;
		}
		else {
			loader = cls.getClassLoader();
			return loader == null ? messages[9] : loader.getClass().getName();
		}
	}



	/** The logger for debug messages. */
	@SuppressWarnings("javadoc")
	protected final static CezanneLogger logger;

	@SuppressWarnings("javadoc")
	private static final String[] messages;
	static {
		String[] m = new String[10];

		m[0] = "";
		m[1] = "";
		m[2] = "";
		m[3] = "";
		m[4] = "";
		m[5] = "";
		m[6] = "";
		m[7] = "";
		m[8] = "";
		m[9] = "";

		messages = m;
		logger = CezanneLogger.getLogger(ChildFirstClassLoader.class);
	}
}
