/*
 * Builds and caches, per bean class, an ObjectDescriptor that lists the class's readable and
 * writable properties. Properties are found by scanning public methods: no-argument methods with
 * either of two getter prefixes, and one-argument methods with a setter prefix. Getters and
 * setters are paired by their decapitalized name into PropertyAccessor objects, which are added in
 * sorted name order. getBeanInfo inspects each class once and serves later calls from a static
 * map; getProperty adds a name lookup that throws ReflectivePropertyException instead of returning
 * null.
 */
package de.gardarix;

import java.beans.IntrospectionException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Log;

public class BeanInspector {
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // Decodes the class's string constants.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 98;
          break;
        case 1:
          key = 35;
          break;
        case 2:
          key = 29;
          break;
        case 3:
          key = 100;
          break;
        default:
          key = 99;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }

  /**
   * A class is inspected only on its first request, through a throwaway inspector; later calls
   * with the same Class object return the same descriptor instance.
   */
  public static ObjectDescriptor getBeanInfo(Class<?> beanClass) {
    SwingUtils.requireNonNull(STRINGS[1], beanClass);

    ObjectDescriptor beanInfo = cache.get(beanClass);
    if (beanInfo == null) {
      beanInfo = new BeanInspector(beanClass).getResult();
      cache.put(beanClass, beanInfo);
    }

    return beanInfo;
  }

  public static PropertyAccessor getProperty(Class<?> beanClass, String propertyName) {
    SwingUtils.requireNonNull(STRINGS[1], beanClass);
    SwingUtils.requireNonNull(STRINGS[0], propertyName);

    // The descriptor's lookup result is cast to PropertyAccessor, and a missing name becomes an
    // exception, so callers never receive null.
    PropertyAccessor accessor = 
      (PropertyAccessor)getBeanInfo(beanClass).getPropertyByName(propertyName);
    if (accessor == null) {
      throw new ReflectivePropertyException(beanClass, propertyName);
    }

    return accessor;
  }

  protected Class<?> beanClass;
  protected ObjectDescriptor beanInfo;
  /**
   * Shared by all callers and only ever added to; an entry is keyed by the exact Class object, so
   * subclasses get their own entries.
   */
  protected static Map<Class<?>, ObjectDescriptor> cache = new HashMap();

  /**
   * Introspection runs eagerly here; if it throws IntrospectionException, beanInfo is replaced by
   * a fresh descriptor with no properties, so getResult is never null after construction.
   */
  public BeanInspector(Class<?> beanClass) {
    this.beanClass = beanClass;
    try {
      introspect();
    } catch (IntrospectionException e) {
      this.beanInfo = new ObjectDescriptor(this.beanClass);
      Log.debug(this, STRINGS[5], e);
    }
  }

  public ObjectDescriptor getResult() {
    return this.beanInfo;
  }

  /**
   * Getters are collected first because the setter pass checks each setter's parameter type
   * against the getter of the same name.
   */
  protected void introspect() throws IntrospectionException {
    boolean boundaryFlag = AbstractBindableModel.counter != 0;
    this.beanInfo = new ObjectDescriptor(this.beanClass);

    Method[] methods = this.beanClass.getMethods();
    Map getters = new HashMap();
    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      if (method.getParameterTypes().length == 0) {
        String methodName = method.getName();
        String propertyName = null;

        // The first prefix is stripped as three characters and the second as two, so a method with
        // only the prefix yields an empty name and is skipped below.
        if (methodName.startsWith(STRINGS[3])) {
          propertyName = methodName.substring(3);
        } else if (methodName.startsWith(STRINGS[4])) {
          propertyName = methodName.substring(2);
        }

        if ((propertyName != null) && (propertyName.length() > 0)) {
          // A one-letter name is lower-cased. Longer names lose their leading capital only when
          // the second letter is lower case, so "Name" becomes "name" while "URL" stays "URL".
          decapitalize: {
            if (propertyName.length() == 1) {
              propertyName = propertyName.toLowerCase();
              if (!boundaryFlag) break decapitalize;
              DebugConfig.enabled++;
            }
            if (Character.isLowerCase(propertyName.charAt(1))) {
              propertyName = Character.toLowerCase(propertyName.charAt(0)) + propertyName.substring(1);
            }
          }
          // A later method whose name maps to the same property replaces the earlier one, and
          // getMethods does not guarantee an order.
          getters.put(propertyName, method);
        }
      }
      if (boundaryFlag)
        break;
    }
    Map setters = new HashMap();
    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      if (method.getParameterTypes().length == 1) {
        String methodName = method.getName();
        String propertyName = null;

        if (methodName.startsWith(STRINGS[2])) {
          propertyName = methodName.substring(3);
        }

        if ((propertyName != null) && (propertyName.length() > 0)) {
          decapitalize: {
            if (propertyName.length() == 1) {
              propertyName = propertyName.toLowerCase();
              if (!boundaryFlag) break decapitalize;
            }
            if (Character.isLowerCase(propertyName.charAt(1))) {
              propertyName = Character.toLowerCase(propertyName.charAt(0)) + propertyName.substring(1);
            }
          }
          Class paramterType = method.getParameterTypes()[0];
          Method getter = (Method)getters.get(propertyName);
          // A setter is kept when no getter exists or when the types match after boxing: a getter
          // returning int pairs with a setter taking Integer, but a setter taking String is
          // dropped.
          if ((getter == null) || 
            (isSameType(getter.getReturnType(), paramterType)))
            setters.put(propertyName, method);
        }
      }
      if (boundaryFlag)
        break;
    }
    Set allPropertyNames = new HashSet();
    allPropertyNames.addAll(getters.keySet());
    allPropertyNames.addAll(setters.keySet());
    // The union is sorted in case-sensitive String order. A name with only a getter or only a
    // setter gets null for the missing method.
    List sorted = new ArrayList(allPropertyNames);
    Collections.sort(sorted);

    for (String propertyName : (List<String>) sorted) {
      Method getMethod = (Method)getters.get(propertyName);
      Method setMethod = (Method)setters.get(propertyName);
      PropertyAccessor accessorPrototype = new PropertyAccessor(this.beanClass, propertyName, getMethod, setMethod);
      this.beanInfo.addProperty(accessorPrototype);
      if (boundaryFlag)
        break;
    }
  }

  /**
   * Primitives are replaced by their wrapper classes before comparing, so int and Integer count as
   * the same type while int and long do not.
   */
  protected boolean isSameType(Class<?> p1, Class<?> p2) {
    if (p1.isPrimitive()) {
      p1 = ReflectionUtils.getWrapperType(p1);
    }
    if (p2.isPrimitive()) {
      p2 = ReflectionUtils.getWrapperType(p2);
    }
    return p1.equals(p2);
  }
}
