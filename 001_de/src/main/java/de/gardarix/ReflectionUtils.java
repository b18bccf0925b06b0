/*
 * Reflection helpers. One looks a method up again by name and parameter types through its
 * declaring class's public method lookup. The other maps primitive classes to their wrapper
 * classes from a table filled when the class loads.
 */
package de.gardarix;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import unnamed.Log;

public class ReflectionUtils {

    /**
     * Null gives null; otherwise returns the method getMethod finds with the accessible flag
     * copied over, and on any failure, such as NoSuchMethodException for a non-public method, it
     * logs and returns the method it was given.
     */
    public static Method getAccessibleMethod(Method method) {

        if(method == null)
            return null;

        try {

            Class declaringClass = method.getDeclaringClass();
            Method accessibleMethod = declaringClass.getMethod(method.getName(), method.getParameterTypes());

            accessibleMethod.setAccessible(method.isAccessible());

            return accessibleMethod;

        } catch (Throwable t) {
            Log.info(ReflectionUtils.class, accessFailedMessage + method, t);
        }

        return method;
    }

    public static Class getWrapperType(Class clazz) {

        if(clazz == null)
            return null;

        // Reference types are returned unchanged.
        if(!clazz.isPrimitive())
            return clazz;

        // For example int.class gives Integer.class; void.class is not in the table, so it gives
        // null.
        return (Class) primitiveWrappers.get(clazz);
    }

    private static final String accessFailedMessage;

    static {
        // decode the obfuscated constant
        char[] chars = "".toCharArray();
        for(int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
                case 0: key = 88; break;
                case 1: key = 59; break;
                case 2: key = 39; break;
                case 3: key = 67; break;
                default: key = 121; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        accessFailedMessage = new java.lang.String(chars).intern();
    }

    /**
     * Filled by the static block below with the eight primitive types.
     */
    protected static Map primitiveWrappers = new HashMap();

    static {
        primitiveWrappers.put(Boolean.TYPE, Boolean.class);
        primitiveWrappers.put(Byte.TYPE, Byte.class);
        primitiveWrappers.put(Short.TYPE, Short.class);
        primitiveWrappers.put(Character.TYPE, Character.class);
        primitiveWrappers.put(Integer.TYPE, Integer.class);
        primitiveWrappers.put(Long.TYPE, Long.class);
        primitiveWrappers.put(Float.TYPE, Float.class);
        primitiveWrappers.put(Double.TYPE, Double.class);
    }
}
