/*
 * Carries out the reflective creation that a ReflectiveFactory describes, as a PrivilegedAction so
 * it can run under the factory's captured access context. It chooses a class loader, loads the
 * named class, then either invokes the named method or calls a constructor. Parameter types for
 * either lookup come from the factory's toParamTypes. Any failure along the way yields null
 * instead of an exception.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.CezanneLookAndFeel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.PrivilegedAction;

import javax.swing.UIDefaults;

class PrivilegedInstantiator implements PrivilegedAction {
    
    /**
     * The look and feel whose UIDefaults may supply a class loader.
     */
    final CezanneLookAndFeel context;
    /**
     * Supplies the class name, method name and arguments to use.
     */
    final ReflectiveFactory owner;
    private static final String classLoaderKey;
    
    // Decodes the UIDefaults key under which a class loader may be registered.
    static {
        char[] _chars = "".toCharArray();
        int _key_counter = 0;
        while (_key_counter < _chars.length) {
            switch (_key_counter % 5) {
            case 0:
                _chars[_key_counter] = (char)(_chars[_key_counter] ^ '#');
                break;
            case 1:
                _chars[_key_counter] = (char)(_chars[_key_counter] ^ 'T');
                break;
            case 2:
                _chars[_key_counter] = (char)(_chars[_key_counter] ^ '0');
                break;
            case 3:
                _chars[_key_counter] = (char)(_chars[_key_counter] ^ '[');
                break;
            default:
                _chars[_key_counter] = (char)(_chars[_key_counter] ^ 'B');
            }
            _key_counter++;
        }

        classLoaderKey = new String(_chars).intern();
    }
    
    PrivilegedInstantiator (ReflectiveFactory owner, CezanneLookAndFeel context) {
        this.owner = owner;
        this.context = context;
    }
    
    @Override
    public Object run () {
        try {
            // Loader order is: a ClassLoader registered in the defaults, then the thread's context
            // loader, then the system loader. A value under the key that is not a ClassLoader is
            // ignored.
            ClassLoader loader = null;
            UIDefaults defaults = this.context.getDefaults();
            if (defaults != null) {
                Object clObj = defaults.get(classLoaderKey);
                if (clObj instanceof ClassLoader) {
                    loader = (ClassLoader)clObj;
                }
            }
            if (loader == null) {
                loader = Thread.currentThread().getContextClassLoader();
                if (loader == null)
                    loader = ClassLoader.getSystemClassLoader();
            }
            // Loading with initialize set to true runs the class's static initializers before any
            // method or constructor is used.
            Class<?> clazz = Class.forName(this.owner.className, true, loader);
            if (this.owner.methodName != null) {
                Class<?>[] paramTypes = this.owner.toParamTypes(this.owner.arguments);
                Method m = clazz.getMethod(this.owner.methodName, paramTypes);
                // The Class object is passed as the receiver, which invoke ignores for a static
                // method, so methodName has to name a public static method. Any other method
                // throws here, and run then returns null.
                return m.invoke(clazz, this.owner.arguments);
            } else {
                Class<?>[] paramTypes = this.owner.toParamTypes(this.owner.arguments);
                // With no method name, a public constructor with exactly matching parameter types
                // is used. A null argument array gives a null type array, which getConstructor
                // treats as no parameters, so the no-argument constructor is selected.
                Constructor<?> c = clazz.getConstructor(paramTypes);
                return c.newInstance(this.owner.arguments);
            }
        } catch (Exception e) {
        }
        // Every exception, from a missing class to a failing constructor, is caught above, so
        // callers only ever see a null result.
        return null;
    }
    
}
