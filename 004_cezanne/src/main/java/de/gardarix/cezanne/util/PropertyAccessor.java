package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * An "unchecked" accessor to a specific property of a specific Java Bean (POJO)
 * class. The object of this class can also handle situations where no such
 * property with the specified name actually exists. In such cases, it falls
 * back to a generic getter and setter on the bean that take the property name
 * as their first argument.
 * <p>
 * The actual access is facilitated using a reflection lookup table. The
 * accessors are looked up using the bean class and the property name and are
 * cached for reuse purposes.
 * 
 * @param <BEAN> The class of the bean to operate on.
 * @param <PROPERTY> The class of the property on the bean to handle.
 * 
 */
@SuppressWarnings("boxing")
@CodeGroup("cezanne-util")
public class PropertyAccessor<BEAN, PROPERTY> {
	
	protected static final CezanneLogger logger   = CezanneLogger.getLogger(PropertyAccessor.class);
	/**
	 * A cache of accessors to quickly reuse existing ones. 
	 */
	protected static          Map<Class<?>, Map<String, PropertyAccessor<?, ?>>> cache;
	
	
	/**
	 * The class of the bean on which to operate.
	 */
	protected       Class<? extends BEAN>   beanClass;
	/**
	 * The property name (e.g. like a Java Bean property). If no property is
	 * initially defined, this corresponds to the key
	 */
	protected       String                  propertyName;
	
	
	/**
	 * The read method that shall be associated to the bean and the specified
	 * property name and type.
	 */
	protected       Method readMethod;
	/**
	 * The fallback getter taking the property name as its only argument. It is
	 * only looked up when there is no real property read method.
	 */
	protected       Method fallbackGetter;
	/**
	 * The write method that shall be associated to the bean and the specified
	 * property name and type.
	 */
	protected       Method writeMethod;
	/**
	 * The fallback setter taking the property name and the value as arguments.
	 * It is only looked up when there is no real property write method.
	 */
	protected       Method fallbackSetter;
	
	/**
	 * Obfuscated message texts, decoded once when the class is loaded.
	 */
	private static final String[] strings;
	
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}
	
	
	/**
	 * Reverses the character-wise XOR obfuscation of a message text.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 104;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	
	/**
	 * Handler to a bean class and property name to build an accessor for.
	 * 
	 * @param beanClass The bean class the property belongs to.
	 * @param propertyName The (e.g.) property name to be accessed (or at least
	 *        an arbitrary thing to define what to set and get on the bean)
	 */
	protected PropertyAccessor(final Class<? extends BEAN> beanClass, final String propertyName) {
		this.beanClass = beanClass;
		this.propertyName = propertyName;
		
		PropertyDescriptor descriptor = null;
		try {
			for (final PropertyDescriptor candidate : Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
				if (candidate.getName().equals(propertyName)) {
					descriptor = candidate;
					break;
				}
			}
		} catch (final IntrospectionException e) {
			throw new RuntimeException(e);
		}
		
		if (descriptor != null) {
			this.readMethod = descriptor.getReadMethod();
			this.writeMethod = descriptor.getWriteMethod();
		}
		
		if (readMethod == null) {
			this.fallbackGetter = ReflectionHelper.findMethod(this.beanClass, strings[14], String.class);
		}
		
		if (writeMethod == null) {
			this.fallbackSetter = ReflectionHelper.findMethod(this.beanClass, strings[15], String.class,
					Object.class);
		}
		
		if ((readMethod == null) && (writeMethod == null) && (fallbackGetter == null) && (fallbackSetter == null)) {
			throw new IllegalArgumentException(strings[18] + propertyName + strings[17] + beanClass
					+ strings[16]);
		}
		
		makeAccessible(readMethod);
		makeAccessible(fallbackGetter);
		makeAccessible(writeMethod);
		makeAccessible(fallbackSetter);
	}
	
	
	/**
	 * Convenience method to make a method accessible in case it is "private" so
	 * Java does not complain about illegal method access. Also, if the method
	 * is <code>null</code>, the method does not fail.
	 * 
	 * @param method The method to make accessible or <code>null</code>.
	 */
	protected void makeAccessible(final Method method) {
		if (method != null) {
			try {
				method.setAccessible(true);
			} catch (final SecurityException ex) {}
		}
	}
	
	
	/** Fetches an accessor for the class of the specified object. */
	public synchronized static <BEAN, PROPERTY> PropertyAccessor<BEAN, PROPERTY> forObject(
			final BEAN object, final String property) {
		return PropertyAccessor.forClass((Class<BEAN>) object.getClass(), property);
	}
	
	/** Fetches an accessor for the specified class and property name. */
	public synchronized static <BEAN, PROPERTY> PropertyAccessor<BEAN, PROPERTY> forClass(final Class<BEAN> beanClass,
			final String property) {
		if (cache == null) {
			cache = new HashMap<Class<?>, Map<String, PropertyAccessor<?, ?>>>();
		}
		Map<String, PropertyAccessor<?, ?>> propertyMap = cache.get(beanClass);
		if (propertyMap == null) {
			propertyMap = new HashMap<String, PropertyAccessor<?, ?>>();
			PropertyAccessor.cache.put(beanClass, propertyMap);
		}
		PropertyAccessor<BEAN, PROPERTY> accessor =
				(PropertyAccessor<BEAN, PROPERTY>) propertyMap.get(property);
		if (accessor == null) {
			accessor = new PropertyAccessor<BEAN, PROPERTY>(beanClass, property);
			propertyMap.put(property, accessor);
		}
		return accessor;
	}
	
	/**
	 * Getter to fetch the property value from the bean. Internally, if no
	 * property can be found and a fallback getter is to be used, that one is
	 * called with the property name as its only parameter.
	 * <p>
	 * Also, if something goes wrong, it internally tries to handle this, e.g.
	 * failing over to another accessor mechanism. In case of total ultimate
	 * failure, an exception is thrown for sure.
	 * 
	 * @param bean The target bean to fetch the property from.
	 * @return The property read from the bean.
	 */
	public PROPERTY getProperty(final BEAN bean) {
		
		if (readMethod != null) {
			try {
				return (PROPERTY) readMethod.invoke(bean);
			} catch (final IllegalAccessException ex) {
				logger.warn(this, strings[11], ex);
				readMethod = null;
			} catch (final IllegalArgumentException ex) {
				logger.warn(this, strings[9], ex);
				readMethod = null;
			} catch (final InvocationTargetException ex) {
				final Throwable cause = ex.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				} else {
					throw new RuntimeException(cause);
				}
			}
		}
		
		if (fallbackGetter != null) {
			try {
				return (PROPERTY) fallbackGetter.invoke(bean, propertyName);
			} catch (final IllegalAccessException ex) {
				logger.warn(this, strings[12], ex);
				fallbackGetter = null;
			} catch (final IllegalArgumentException ex) {
				logger.warn(this, strings[7], ex);
				fallbackGetter = null;
			} catch (final InvocationTargetException ex) {
				final Throwable cause = ex.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				} else {
					throw new RuntimeException(cause);
				}
			}
		}
		
		throw new IllegalArgumentException(strings[8] + propertyName + strings[10] + beanClass
				+ strings[13]);
	}
	
	/**
	 * Method to set the property for a bean. This works by calling the property
	 * setter. Internally, if no property can be found and a fallback setter is
	 * to be used, that one is used.
	 * <p>
	 * Also, if something goes wrong, it internally tries to handle this, e.g.
	 * failing over to another accessor mechanism. In case of total ultimate
	 * failure, an exception is thrown for sure.
	 * 
	 * @param bean The target bean to set the property on.
	 * @param value The value to set the bean property to.
	 */
	public void setProperty(final BEAN bean, final PROPERTY value) {
		if (writeMethod != null) {
			try {
				writeMethod.invoke(bean, value);
				return;
			} catch (final IllegalAccessException ex) {
				logger.warn(this, strings[1], ex);
				writeMethod = null;
			} catch (final IllegalArgumentException ex) {
				logger.warn(this, strings[2], ex);
				writeMethod = null;
			} catch (final InvocationTargetException ex) {
				final Throwable cause = ex.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				} else {
					throw new RuntimeException(cause);
				}
			}
		}
		
		if (fallbackSetter != null) {
			try {
				fallbackSetter.invoke(bean, propertyName, value);
				return;
			} catch (final IllegalAccessException ex) {
				logger.warn(this, strings[3], ex);
				fallbackSetter = null;
			} catch (final IllegalArgumentException ex) {
				logger.warn(this, strings[5], ex);
				fallbackSetter = null;
			} catch (final InvocationTargetException ex) {
				final Throwable cause = ex.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				} else {
					throw new RuntimeException(cause);
				}
			}
		}
		throw new IllegalArgumentException(strings[4] + propertyName + strings[0] + beanClass + strings[6]);
	}
}
