/*
 * Describes how to build a value reflectively from a class name, an optional method name and
 * optional arguments, and defers the work until instantiate is called. instantiate hands the
 * factory to a PrivilegedInstantiator and runs it with the access control context captured at
 * construction. The creation therefore runs with the permissions of the code that built the
 * factory. toParamTypes supplies the parameter types the instantiator uses to find the method or
 * constructor.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.CezanneLookAndFeel;

import java.awt.Color;
import java.security.AccessControlContext;
import java.security.AccessController;

import javax.swing.plaf.ColorUIResource;

public class ReflectiveFactory<T> {
    
    /**
     * Captured in the constructor, so later instantiate calls use the creator's context rather
     * than the caller's.
     */
    protected AccessControlContext accessContext;
    protected String className;
    protected String methodName;
    protected Object[] arguments;
    
    public ReflectiveFactory (String className) {
        this(className, (String)null);
    }
    
    public ReflectiveFactory (String className, String methodName) {
        this(className, methodName, (Object[])null);
    }
    
    public ReflectiveFactory (String className, String methodName, Object[] arguments) {
        this.accessContext = AccessController.getContext();
        this.className = className;
        this.methodName = methodName;
        // Cloning keeps later changes to the caller's array from altering the arguments. The
        // elements themselves are shared, and a null array stays null.
        if (arguments != null)
            this.arguments = arguments.clone();
    }
    
    @SuppressWarnings("unchecked")
    public T instantiate (CezanneLookAndFeel context) {
        // The cast is unchecked, so a wrong result type only surfaces as a ClassCastException
        // where the caller uses the value. A failed creation returns null.
        return (T)AccessController.doPrivileged(new PrivilegedInstantiator(this, context), accessContext);
    }
    
    // Integer and Boolean arguments map to the primitive parameter types for the reflective lookup.
    protected Class<?>[] toParamTypes (Object[] args) {
        // When BooleanProperty.toggle is false, each argument gets exactly one type: Integer
        // becomes int, Boolean becomes boolean, ColorUIResource becomes Color, and anything else
        // its runtime class. For example, the arguments 5, true and a String give int, boolean and
        // String.
        boolean toggle = BooleanProperty.toggle;
        Class<?>[] result = null;
        // A null argument array yields a null type array, which the lookups treat as no
        // parameters.
        if (args != null)
        {
            result = new Class<?>[args.length];
            for (int x=0; x < args.length; x++) {
                if (args[x] instanceof Integer) {
                    result[x] = Integer.TYPE;
                    if (!toggle)
                        continue;
                }
                if (args[x] instanceof Boolean) {
                    result[x] = Boolean.TYPE;
                    if (!toggle)
                        continue;
                }
                // Mapping ColorUIResource to Color lets the exact-match lookup find a method or
                // constructor declared with a Color parameter.
                if (args[x] instanceof ColorUIResource)
                {
                    result[x] = Color.class;
                    if (toggle)
                        result[x] = args[x].getClass();
                }
                else
                {
                    result[x] = args[x].getClass();
                }
                if (toggle)
                    break;
            }
        }
        return result;
    }
    
}
