/*
 * Finds JavaBean property descriptors and adds or removes property change listeners through
 * reflection. getPropertyDescriptor asks the Introspector about the bean's class and scans the
 * descriptors by name. createIndexedDescriptor builds on it: it replaces an indexed descriptor
 * with a plain one made from matching accessor methods and keeps the result in a static
 * class-to-name cache. The listener methods look up and invoke a public method taking one
 * PropertyChangeListener, turning reflection failures into unchecked exceptions.
 */
package de.gardarix;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

/**
 * A helper class that locates or creates the descriptors for JavaBean
 * properties associated with an object.
 */
public class
PropertyUtils
{
    /**
     * Parameter list for the listener lookups: getMethod matches parameter types exactly, so only
     * methods declared with a single PropertyChangeListener parameter are found.
     */
    protected static final Class[] listenerParamTypes;

    /**
     * Maps each bean Class to a Map from property name to descriptor. Only cacheDescriptor fills
     * it and nothing here removes entries, so a cached descriptor lasts as long as the map.
     */
    protected static Map descriptorCache;
    /**
     * Text looked up by index: method names and name prefixes for the reflective lookups, and
     * exception message text.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[9];
        String[] target = decoded;
        int index = 0;
        String chunk = "";
        int state = -1;
        l1: while (true) {
            int prevState = state;
            char[] chars = chunk.toCharArray();
            int length = chars.length;
            int k = 0;
            boolean selector = length <= 1;
            while (true) {
                if (selector) {
                    char[] buf = chars;
                    int at = k;
                    while (true) {
                        char c = buf[at];
                        int mask;
                        switch (k % 5) {
                        case 0:
                            mask = 108;
                            break;
                        case 1:
                            mask = 106;
                            break;
                        case 2:
                            mask = 56;
                            break;
                        case 3:
                            mask = 103;
                            break;
                        default:
                            mask = 35;
                            break;
                        }
                        buf[at] = (char)(c ^ mask);
                        k++;
                        if (length != 0)
                            break;
                        buf = chars;
                        at = length;
                    }
                    selector = false;
                    continue;
                }
                if (length <= k) {
                    String str = new String(chars).intern();
                    switch (prevState) {
                    case 0:
                        target[index] = str;
                        target = decoded;
                        index = 2;
                        chunk = "";
                        state = 1;
                        continue l1;
                    case 1:
                        target[index] = str;
                        target = decoded;
                        index = 3;
                        chunk = "";
                        state = 2;
                        continue l1;
                    case 2:
                        target[index] = str;
                        target = decoded;
                        index = 4;
                        chunk = "";
                        state = 3;
                        continue l1;
                    case 3:
                        target[index] = str;
                        target = decoded;
                        index = 5;
                        chunk = "";
                        state = 4;
                        continue l1;
                    case 4:
                        target[index] = str;
                        target = decoded;
                        index = 6;
                        chunk = "";
                        state = 5;
                        continue l1;
                    case 5:
                        target[index] = str;
                        target = decoded;
                        index = 7;
                        chunk = "";
                        state = 6;
                        continue l1;
                    case 6:
                        target[index] = str;
                        target = decoded;
                        index = 8;
                        chunk = "";
                        state = 7;
                        continue l1;
                    case 7:
                        target[index] = str;
                        strings = decoded;
                        listenerParamTypes = new Class[] { PropertyChangeListener.class };
                        descriptorCache = new HashMap ();
                        break l1;
                    default:
                        target[index] = str;
                        target = decoded;
                        index = 1;
                        chunk = "";
                        state = 0;
                        continue l1;
                    }
                }
                selector = true;
            }
        }
    }

    public
    PropertyUtils ()
    {
    }

    /**
     * Retrieves the property descriptor for a named property.
     *
     * @param bean
     *          The object for which we are looking up the property.
     * @param name
     *          The name of the property.
     * @return PropertyDescriptor The property descriptor for the named property.
     *
     * @throws ReflectivePropertyException
     *           If a property descriptor for the named property cannot be found.
     */
    public static PropertyDescriptor
    getPropertyDescriptor (Object bean, String name)
        throws ReflectivePropertyException
    {
        int flag = BeanBase.breakFlag;
    	BeanInfo beanInfo;
        try {
            // A null bean fails here with NullPointerException from getClass, before the
            // introspection try block can convert it.
            beanInfo = Introspector.getBeanInfo(bean.getClass());
            PropertyDescriptor[] p = beanInfo.getPropertyDescriptors();
            // Linear scan by exact, case-sensitive name, returning the first match; a null name
            // throws NullPointerException from name.equals.
            for (int i = 0; flag == 0 && i < p.length; i++) {
                if (name.equals(p[i].getName())) {
                    return p[i];
                }
            }
        } catch (IntrospectionException e) {
        	throw new ReflectivePropertyException(bean.getClass(), name, e);
        }
        // Reached when no descriptor has the name. Example: asking for "Size" fails when the
        // Introspector reports the property as "size".
        throw new ReflectivePropertyException(bean.getClass(), name);
    }

    /**
     * Builds a property descriptor for the named indexed property. This method
     * caches the descriptor, so future requests to this method will find it.
     * If the property is not indexed, then ordinary behavior applies.
     *
     * @param bean
     *          The object for which we are looking up the property.
     * @param name
     *          The name of the property.
     * @return PropertyDescriptor
     *          The property descriptor for the named indexed property.
     *
     * @throws ReflectivePropertyException
     *           If a property descriptor for the named property cannot be found.
     */
    public static PropertyDescriptor
    createIndexedDescriptor (Object bean, String name)
        throws ReflectivePropertyException
    {
        /*
         *  Maybe we already have this handle. If that is not the case, create a
         *  new handle from the given data.
         */
        Class clazz = bean.getClass();
        // A cache hit returns the descriptor built on an earlier call. The key is the bean's
        // runtime class, so each subclass gets its own entries.
        PropertyDescriptor m = PropertyUtils.getCachedDescriptor(clazz, name);
        if (m != null) {
            return m;
        }
        // Non-indexed descriptors are returned as found and are never cached; a missing property
        // throws from getPropertyDescriptor before the cache is touched.
        m = getPropertyDescriptor(bean, name);
        if (!(m instanceof IndexedPropertyDescriptor)) {
            return m;
        }
        /*
         * Look up the first setter with one parameter and the first getter
         * without parameters.
         */
        java.lang.reflect.Method map[] = clazz.getMethods();
        // Capitalises the first letter to form accessor names, for example "item" becomes "Item".
        char c[] = name.toCharArray();
        c[0] = Character.toUpperCase(c[0]);
        // The setter name is a prefix from the strings table followed by the capitalised name. The
        // first public method with that name and exactly one parameter is taken, and getMethods
        // returns methods in no particular order.
        String indexSetter = strings[6] + new String (c);
        java.lang.reflect.Method indexSetterMethod = null;
        for (int i = 0; i < map.length; i++) {
            if (map[i].getName().equals(indexSetter) && map[i].getParameterTypes().length == 1) {
                indexSetterMethod = map[i];
                break;
            }
        }
        // Null when no matching setter was found.
        Class indexSetterType = indexSetterMethod == null ? null : indexSetterMethod.getParameterTypes()[0];
        // The getter name uses a different prefix from the strings table, and the search takes the
        // first public method with that name and no parameters.
        String indexGetter = strings[5] + new String (c);
        java.lang.reflect.Method indexGetterMethod = null;
        for (int i = 0; i < map.length; i++) {
            if (map[i].getName().equals(indexGetter)
                    && map[i].getParameterTypes().length == 0
                    && (indexSetterMethod == null
                        ||  indexSetterMethod.getParameterTypes()[0].isAssignableFrom(indexSetterType))) {
                indexGetterMethod = map[i];
                break;
            }
        }
        /*
         * Create the new handle.
         */
        if (indexGetterMethod == null && indexSetterMethod == null) {
            throw new ReflectivePropertyException (bean.getClass (), name);
        }
        // PropertyDescriptor checks the two accessors against each other, for example a getter
        // returning int paired with a setter taking String. Such a mismatch surfaces as
        // IntrospectionException and is rethrown with the bean class and name.
        try {
            m = new PropertyDescriptor (name, indexGetterMethod, indexSetterMethod);
        } catch (IntrospectionException e) {
            throw new ReflectivePropertyException (bean.getClass (), name, e);
        }
        // Only successfully built descriptors reach the cache, stored under the bean's runtime
        // class and the name, so the next call for that pair returns at the cache check.
        PropertyUtils.cacheDescriptor(clazz, name, m);
        return m;
    }

    /**
     * Two-step lookup: returns null when the class has no entry at all or has no entry for this
     * name.
     */
    protected static PropertyDescriptor
    getCachedDescriptor (Class clazz, String name)
    {
        Map descriptors = (Map) PropertyUtils.descriptorCache.get (clazz);

        if (descriptors == null)
            return null;
        return (PropertyDescriptor) descriptors.get (name);
    }

    /**
     * Creates the per-class name map on first use, then stores the descriptor, replacing any
     * earlier one for the same name.
     */
    protected static void
    cacheDescriptor (Class clazz, String name, PropertyDescriptor descriptor)
    {
        Map descriptors = (Map) PropertyUtils.descriptorCache.get (clazz);

        if (descriptors == null) {
            descriptors = new HashMap ();
            PropertyUtils.descriptorCache.put (clazz, descriptors);
        }
        descriptors.put (name, descriptor);
    }

    /**
     * Rejects null with ValidationException before any reflection. Then it looks up a public
     * method by a name from the strings table and calls it with the listener. A class without that
     * method gives IllegalArgumentException naming the class. Any other failure, including an
     * exception thrown by the method itself and wrapped in InvocationTargetException, becomes a
     * RuntimeException that keeps the cause.
     */
    public static void
    addPropertyChangeListener (Object obj, PropertyChangeListener listener)
    {
    	if (obj == null) {
            throw new ValidationException (strings[2]);
        }
        try {
            obj.getClass ().getMethod (strings[1], PropertyUtils.listenerParamTypes).invoke (obj, listener);
        }
        catch (NoSuchMethodException e) {
            throw new IllegalArgumentException (strings[3] + obj.getClass ().getName () + strings[4]);
        }
        catch (Exception e) {
            throw new RuntimeException (strings[0] + obj.getClass ().getName () + "",  e);
        }
    }

    /**
     * Mirrors addPropertyChangeListener with a different method name and message from the strings
     * table; the same null check and exception mapping apply.
     */
    public static void
    removePropertyChangeListener (Object obj, PropertyChangeListener listener)
    {
    	if (obj == null) {
            throw new ValidationException (strings[2]);
        }
        try {
            obj.getClass ().getMethod (strings[7], PropertyUtils.listenerParamTypes).invoke (obj, listener);
        }
        catch (NoSuchMethodException e) {
            throw new IllegalArgumentException (strings[3] + obj.getClass ().getName () + strings[4]);
        }
        catch (Exception e) {
            throw new RuntimeException (strings[8] + obj.getClass ().getName () + "", e);
        }
    }
}
