/*
 * Lets code call public methods of registered objects by name through the look-and-feel defaults.
 * After initialize, a change of the watched property whose new value is a three-element Object[]
 * is turned into a reflective call, and the result is written back into that array. Targets are
 * found through a map from method name to parameter count, built lazily from the implementations
 * list. Add and remove discard that map so the next call rebuilds it.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CodeGroup(value = "cezanne-core")
@PrivateAPI
public class CezanneRemoteMethods implements PropertyChangeListener {
  
  protected static final CezanneLogger logger;

  /**
   * Order matters: when two objects expose a method with the same name and parameter count, the
   * one added later overwrites the earlier entry while the cache is built.
   */
  protected List<Object> implementations;

  protected Map<String, Map<Integer, RemoteMethod>> methodCache;
  
  @PrivateAPI
  public CezanneRemoteMethods() {
    this.implementations = new ArrayList<Object>();
  }
  
  @PrivateAPI
  public void add(Object implementation) {
    this.implementations.add(implementation);
    // Clearing the cache is what makes the new object's methods reachable on the next call.
    this.methodCache = null;
  }
  
  @PrivateAPI
  public void remove(Object implementation) {
    this.implementations.remove(implementation);
    this.methodCache = null;
  }

  @PrivateAPI
  public void initialize(CezanneLookAndFeel laf) {
    laf.getDefaults().addPropertyChangeListener(this);
  }
  
  @PrivateAPI
  public void uninitialize(CezanneLookAndFeel laf) {
    laf.getDefaults().removePropertyChangeListener(this);
  }

  // Expects { methodName, arguments, result slot }; the result is written back into the array.
  @Override
  public void propertyChange(PropertyChangeEvent pce) {
    try {
    if (!pce.getPropertyName().equals(strings[4])) return;
    }
    catch(IllegalArgumentException e) {
      throw e;
    }
    try {
    if (!(pce.getNewValue() instanceof Object[])) return;
    }
    catch(IllegalArgumentException e) {
      throw e;
    }
    // A new value that is not an Object[] is skipped silently. An Object[] of the wrong shape
    // raises IllegalArgumentException in the code that changed the property.
    Object[] args = (Object[]) pce.getNewValue();
    try {
    if (args.length != 3) {
      throw new IllegalArgumentException(strings[3] + args.length + "");
    }
    }
    catch(IllegalArgumentException e) {
      throw e;
    }
    try {
    if (!(args[0] instanceof String)) {
      throw new IllegalArgumentException(strings[5]);
    }
    }
    catch(IllegalArgumentException e) {
      throw e;
    }
    String methodName = (String) args[0];
    try {
    if (!(args[1] instanceof Object[])) {
      throw new IllegalArgumentException(strings[6]);
    }
    }
    catch(IllegalArgumentException e) {
      throw e;
    }
    // The result lands in the very array the event carried, so whoever set the property reads it
    // from its own array once the change returns. A void method leaves null there.
    args[2] = this.invoke(methodName, (Object[]) args[1]);
  }

  @PrivateAPI
  protected Object invoke(String methodName, Object[] arguments) {
    RemoteMethod methodInfo = null;
    // Lookup uses the name and then the argument count, never the argument types. Of foo(String)
    // and foo(int), only the one stored last can be reached.
    Map<Integer, RemoteMethod> m = this.getMethodCache().get(methodName);
    if (m != null) {
      methodInfo = m.get(arguments.length);
    }
    try {
    if (methodInfo == null) {
      throw new IllegalArgumentException(strings[2] + methodName + strings[0]);
    }
    }
    catch(Exception e) {
      throw e;
    }
    try {
      return methodInfo.invoke(arguments);
    }
    catch(Exception e) {
      // Any reflective failure, including an exception thrown by the called method and wrapped as
      // InvocationTargetException, reaches the caller as IllegalArgumentException with the
      // original as its cause.
      throw new IllegalArgumentException(strings[1], e);
    }
  }

  protected Map<String, Map<Integer, RemoteMethod>> getMethodCache() {
    try {
    if (this.methodCache == null) {
      this.methodCache = this.buildMethodCache();
    }
    }
    catch(IllegalArgumentException e) {
      throw e;
    }
    return this.methodCache;
  }
  
  protected Map<String, Map<Integer, RemoteMethod>> buildMethodCache() {
    Map<String, Map<Integer, RemoteMethod>> cache = new HashMap<String, Map<Integer,RemoteMethod>>();      
    for (Object object : this.implementations) {
      Class<?> clazz = object.getClass();
      while(true) {
       try {
       if (!(clazz != null && clazz != Object.class)) break;
       }
       catch(IllegalArgumentException e) {
         throw e;
       }
        // getMethods already lists inherited public methods, so each superclass step stores the
        // same names again. Example: B extends A and both declare public run(); the entry ends as
        // A.run bound to the B object, and invoking it still dispatches to B.run.
        for (Method method : clazz.getMethods()) {
          Map<Integer, RemoteMethod> methods = cache.get(method.getName());
          if (methods == null) {
            methods = new HashMap<Integer, RemoteMethod>();
            cache.put(method.getName(), methods);
          }
          methods.put(method.getParameterTypes().length, new RemoteMethod(object, method));
        }
        clazz = clazz.getSuperclass(); 
      }
    }
    return cache;
  }
  
  protected static class RemoteMethod {

    protected Object target;

    protected Method method;

    public RemoteMethod(Object target, Method method) {
      this.target = target;
      this.method = method;
    }

    public Object invoke(Object[] arguments) throws IllegalAccessException,
        IllegalArgumentException, InvocationTargetException {
      return this.method.invoke(this.target, arguments);
    }

  }

  private static final String[] strings;
  static {
    String[] encoded = { "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      // Each character is XOR-ed with a five-value key.
      do {
        int key;
        switch (pos % 5) {
          case 0:
            key = 18;
            break;
          case 1:
            key = 124;
            break;
          case 2:
            key = 63;
            break;
          case 3:
            key = 47;
            break;
          default:
            key = 18;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
        pos++;
      } while (pos < chars.length);
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
    logger = CezanneLogger.getLogger(CezanneRemoteMethods.class);
  }
}
