package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

@CodeGroup("cezanne-util")
public class Reflections {

	/**
	 * The strings for this class, stored encoded and decoded on class load.
	 */
	private static final String[] messages = new String[] {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 53;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public static boolean addListener(Object object, PropertyChangeListener listener) {
		try {
			invokeMethod(object, messages[0], listener);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean removeListener(Object object, PropertyChangeListener listener) {
		try {
			invokeMethod(object, messages[1], listener);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static Object invokeMethod(final Object object, final String method, final Object... parameters) {
		Class<?>[] parameterTypes = new Class<?>[parameters.length];
		for (int index = 0; index < parameterTypes.length; index++) {
			if (parameters[index] != null) {
				parameterTypes[index] = parameters[index].getClass();
			}
		}
		try {
			Method listenerAddMethod = findMethod(object.getClass(), method, parameterTypes);
			if (listenerAddMethod == null) {
				throw new IllegalArgumentException(messages[2]);  
			}
			return listenerAddMethod.invoke(object, parameters);
		} catch (Throwable t) {
			throw new RuntimeException(messages[6] + method + messages[3] + object + messages[4] + parameters.length + messages[5], t);
		} 
	}
	
	/**
	 * Helper method for finding a method in a class by a signature. The method's parameter types may be supertypes of the given parameterTypes; null entries match any type.
	 * 
	 * @param clazz
	 *          class to search through.
	 * @param methodName
	 *          method name to search for.
	 * @param parameterTypes
	 *          parameter type of the method.
	 * @return the method found, or null.
	 */
	public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
		int parameterTypeCount = parameterTypes.length;
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterTypes().length == parameterTypeCount){
				boolean found = true;
				Class<?>[] methodParameterTypes = method.getParameterTypes();
				for (int index = 0; index < parameterTypeCount; index++) {
					if ((parameterTypes[index] != null) && (!methodParameterTypes[index].isAssignableFrom(parameterTypes[index]))) {
						found = false;
						break;
					}
				}
				if (found) {
					return method;
				}
			}
		}
		return null;
	}

}
