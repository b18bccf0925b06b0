/*
 * Reads and writes one named property of a bean class by reflection, keeping one cached accessor
 * per class and property name. The constructor gets the JavaBeans read and write methods from the
 * Introspector. For whichever of them is missing, it looks up a generic fallback method that takes
 * the property name as a String. forClass and forBean are the entry points. getValue and setValue
 * try the bean method first and then the fallback, and they drop a method for good once a call to
 * it is rejected.
 */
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

@CodeGroup("cezanne-util")
public class BeanProperty<BEAN, PROPERTY> {

	protected final static CezanneLogger log = CezanneLogger.getLogger(BeanProperty.class);
	
	/**
	 * Two-level cache from bean class to property name to accessor; forClass creates it lazily, so
	 * it stays null until the first lookup.
	 */
	protected static Map<Class<?>,Map<String,BeanProperty<?,?>>> cache = null;
    protected Class<? extends BEAN> beanClass;
    protected String propertyName;
    protected Method getter;
    /**
     * Fallback getter that receives the property name; it is looked up only when the class has no
     * bean read method.
     */
    protected Method altGetter;
    protected Method setter;
    /**
     * Fallback setter that receives the property name and the value; it is looked up only when
     * there is no bean write method.
     */
    protected Method altSetter;

    protected BeanProperty(Class<? extends BEAN> beanClass, String propertyName) {
        this.beanClass = beanClass;
        this.propertyName = propertyName;
        PropertyDescriptor descriptor = null;
        try {
            // Introspection includes inherited properties, and the name must equal the descriptor
            // name exactly, e.g. "firstName" for getFirstName.
            PropertyDescriptor[] pds = Introspector.getBeanInfo(beanClass).getPropertyDescriptors();
            for (PropertyDescriptor pd : pds) {
                if (pd.getName().equals(propertyName)) {
                	descriptor = pd;
                    break;
                }
            }
        } catch (IntrospectionException e) {
            // Introspection failure is rethrown unchecked, so the factory methods need no throws
            // clause.
            throw new RuntimeException(e);
        }
        if (descriptor != null) {
            getter = descriptor.getReadMethod();
            setter = descriptor.getWriteMethod();
        }
        if (getter == null) {
            // Matches any public method of this name with one parameter that accepts a String,
            // such as a String or Object parameter.
            altGetter = Reflections.findMethod(this.beanClass, strings[14], new Class<?>[]{
                String.class
            });
        }
        if (setter == null) {
            // The second parameter must accept Object, so in effect it has to be declared as
            // Object.
            altSetter = Reflections.findMethod(this.beanClass, strings[15], new Class<?>[]{
                String.class, Object.class
            });
        }
        // A property with no way to read or write is rejected before forClass stores it, so a
        // later lookup of the same name tries again.
        if (getter == null && setter == null && altGetter == null && altSetter == null) {
            throw new IllegalArgumentException(strings[16] + propertyName + strings[18] + beanClass + strings[17]);
        }
        makeAccessible(getter);
        makeAccessible(altGetter);
        makeAccessible(setter);
        makeAccessible(altSetter);
    }

    /**
     * A SecurityException is ignored and the method is left as it was; a later invoke may then
     * raise IllegalAccessException, which getValue and setValue handle by clearing that method.
     */
    protected void makeAccessible(final Method method) {
        if (method != null) {
            try {
                method.setAccessible(true);
            } catch (SecurityException e) {
            }
        }
    }

    /**
     * Factory method. Uses the beans class to associate a BeanProperty with.
     * 
     * @param <BEAN>
     * @param <PROPERTY>
     * @param bean
     * @param beanProperty
     * @return
     */
    @SuppressWarnings("unchecked")
	public static synchronized <BEAN, PROPERTY> BeanProperty<BEAN, PROPERTY> forBean(BEAN bean, String beanProperty) {
        // Keys the cache by the runtime class, so an instance of a subclass gets its own entry; a
        // null bean throws NullPointerException here.
        return forClass((Class<BEAN>) bean.getClass(), beanProperty);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <BEAN, PROPERTY> BeanProperty<BEAN, PROPERTY> forClass(Class<BEAN> beanClass, String beanProperty) {
    	// Lazy creation is guarded by the class lock that both synchronized factories hold.
    	if (cache == null) {
    		cache = new HashMap<Class<?>,Map<String,BeanProperty<?,?>>>();
    	}
        Map<String,BeanProperty<?,?>> properties = cache.get(beanClass);
        if (properties == null) {
        	properties = new HashMap<String,BeanProperty<?,?>>();
        	cache.put(beanClass, properties);
        }
        // The cast is unchecked, so a request for the same class and name with another PROPERTY
        // type returns the same cached object.
        BeanProperty<BEAN,PROPERTY> property = (BeanProperty<BEAN, PROPERTY>) properties.get(beanProperty);
        if (property == null) {
        	property = new BeanProperty<BEAN,PROPERTY>(beanClass, beanProperty);
        	properties.put(beanProperty, property);
        }
        return property;
    }

    @SuppressWarnings("unchecked")
	public PROPERTY getValue(BEAN bean) {
        // A getter rejected with IllegalAccessException or IllegalArgumentException is logged and
        // set to null, so this call and all later ones go on to the fallback.
        if (getter != null) {
            try {
                return (PROPERTY) getter.invoke(bean);
            } catch (IllegalAccessException e) {
            	log.warn(this, strings[0], e);
                getter = null;
            } catch (IllegalArgumentException e) {
            	log.warn(this, strings[1], e);
                getter = null;
            } catch (InvocationTargetException e) {
                // An exception from inside the getter leaves the getter in place; an unchecked one
                // is rethrown as is, and checked ones and errors are wrapped in RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException)cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }
        }
        if (altGetter != null) {
            try {
                return (PROPERTY) altGetter.invoke(bean, propertyName);
            } catch (IllegalAccessException e) {
            	log.warn(this, strings[5], e);
                altGetter = null;
            } catch (IllegalArgumentException e) {
            	log.warn(this, strings[2], e);
                altGetter = null;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException)cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }
        }
        // Reached when both getters are absent or were just cleared.
        throw new IllegalArgumentException(strings[6] + propertyName + strings[4] + beanClass + strings[3]);
    }

	public void setValue(BEAN bean, PROPERTY value) {
        if (setter != null) {
            try {
            	// A value whose type does not fit the parameter raises IllegalArgumentException
            	// and clears the setter on this shared instance, so later calls with any value use
            	// only the fallback.
            	setter.invoke(bean, value);
                return;
            } catch (IllegalAccessException e) {
            	log.warn(this, strings[10], e);
                setter = null;
            } catch (IllegalArgumentException e) {
            	log.warn(this, strings[8], e);
                setter = null;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException)cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }
        }
        if (altSetter != null) {
            try {
            	// The fallback receives the property name first, then the value.
            	altSetter.invoke(bean, propertyName, value);
                return;
            } catch (IllegalAccessException e) {
            	log.warn(this, strings[11], e);
                altSetter = null;
            } catch (IllegalArgumentException e) {
            	log.warn(this, strings[9], e);
                altSetter = null;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException)cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }
        }
        throw new IllegalArgumentException(strings[13] + propertyName + strings[12] + beanClass + strings[7]);
    }

	/**
	 * The strings for this class, stored encoded and decoded on class load.
	 */
	private static final String[] strings = new String[] {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * XORs each character with a key picked by its position modulo 5 and interns the result; the
	 * same XOR undoes itself, so decoding twice returns the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 31;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
