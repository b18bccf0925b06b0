package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Small collection of static helper methods to simplify and stabilize Java
 * reflection tasks.
 * 
 */
@CodeGroup("cezanne-util")
public class ReflectionHelper {
	
	/**
	 * Obfuscated texts, decoded once when the class is loaded.
	 */
	private static final String[] strings;
	
	static {
		final String[] encoded = { "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}
	
	/**
	 * Reverses the character-wise XOR obfuscation of a text.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 12;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Safe method to invoke a method on an object, even if it might not be
	 * defined. All argument instances are assumed to derive from the method
	 * parameter types (so classes are inferred by instances and can even be
	 * null).
	 * <p>
	 * This method works by inferring the parameter types from the arguments,
	 * then using {@link #findMethod(Class, String, Class...)} to find a matching
	 * method locally. If none is found or the invocation fails, a
	 * {@link RuntimeException} is thrown.
	 * 
	 * @param object The object to operate on.
	 * @param name The method name.
	 * @param args The arguments of the method.
	 * @return The result of the invoked method.
	 */
	public static Object invokeMethod(final Object object, final String name, final Object... args) {
		final Class<?>[] paramTypes = new Class<?>[args.length];
		for (int i = 0; i < paramTypes.length; i++) {
			if (args[i] != null) {
				paramTypes[i] = (Class<?>) args[i].getClass();
			}
		}
		try {
			final Method m = ReflectionHelper.findMethod(object.getClass(), name, paramTypes);
			if (m == null) {
				throw new IllegalArgumentException(strings[4]);
			}
			return m.invoke(object, args);
		} catch (final Throwable e) {
			throw new RuntimeException(strings[1] + name + strings[3] + object
					+ strings[2] + args.length + strings[0], e);
		}
	}
	
	/**
	 * Method to find a public method with a specific name and parameter types.
	 * Returns <code>null</code> if there is none.
	 */
	public static Method findMethod(final Class<?> objectClass, final String methodName,
			final Class<?>... paramTypes) {
		final int paramCount = paramTypes.length;
		Method findMethod = null;
		
		// Enumerate through all methods and find the candidate method.
		final List<Method> candidates = new ArrayList<Method>();
		for (final Method m : objectClass.getMethods()) {
			if (!m.getName().equals(methodName)) {
				continue;
			}
			if (m.getParameterTypes().length != paramCount) {
				continue;
			}
			candidates.add(m);
		}
		
		for (final Method next : candidates) {
			final Class<?>[] definedParamTypes = next.getParameterTypes();
			boolean match = true;
			for (int i = 0; i < paramCount; i++) {
				if (paramTypes[i] == null) {
					continue;
				}
				if (!definedParamTypes[i].isAssignableFrom(paramTypes[i])) {
					// Argument does not match method, next method!
					match = false;
					break;
				}
			}
			
			if (match) {
				findMethod = next;
				break;
			}
		}
		return findMethod;
	}
	
	/**
	 * Safely adds a property change listener to the object by invoking the
	 * corresponding method if it exists.
	 * 
	 * @param object The object to add the listener to
	 * @param listener The listener to add.
	 * @return <code>true</code> when the listener has been added.
	 */
	public static boolean addPropertyListener(final Object object, final PropertyChangeListener listener) {
		try {
			ReflectionHelper.invokeMethod(object, strings[5], listener);
			return true;
		} catch (final Exception e) {
			return false;
		}
	}
	
	/**
	 * Safely removes a property change listener from the object by invoking the
	 * corresponding method if it exists.
	 * 
	 * @param object The object to remove the listener from
	 * @param listener The listener to remove.
	 * @return <code>true</code> when the listener has been removed.
	 */
	public static boolean removePropertyListener(final Object object, final PropertyChangeListener listener) {
		try {
			ReflectionHelper.invokeMethod(object, strings[6], listener);
			return true;
		} catch (final Exception e) {
			return false;
		}
	}
}
