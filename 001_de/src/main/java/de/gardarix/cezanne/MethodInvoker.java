/*
 * Binds once, by reflection, to a public method taking a caller-chosen first parameter type
 * followed by one String per fixed argument. It then calls that method with a null target, putting
 * each call's first argument in front of the stored strings. Failures in lookup and in calls are
 * rethrown as RuntimeException with the cause attached.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.property.Property;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Invokes a static method whose first argument is given per call and whose
 * remaining arguments are fixed strings.
 */
public class MethodInvoker {
    protected Method method;
    protected Object[] arguments;
    /**
     * Message prefixes for the lookup failure and the invocation failure.
     */
    private static final String[] messages;

    static {
        // XOR-decoded at class load
        String[] decoded = new String[2];
        String[] sources = { "", "" };
        for (int n = 0; n < sources.length; n++) {
            char[] chars = sources[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 5;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            decoded[n] = new String(chars).intern();
        }
        messages = decoded;
    }

    public MethodInvoker(Class<?> clazz, String method, Class<?> firstArgument, List<String> args) {
        boolean enabled = Property.debug;
        if (args == null) {
            args = Collections.emptyList();
        }
        // Slot 0 gets firstArgument and every further slot String. Example: args ["a", "b"] gives
        // (firstArgument, String, String).
        Class[] arguments = new Class[args.size() + 1];
        Arrays.fill(arguments, String.class);
        arguments[0] = firstArgument;
        try {
            // getMethod sees only public methods, inherited ones included, so a missing match
            // fails here in the constructor rather than at call time.
            this.method = clazz.getMethod(method, arguments);
        } catch (Exception e) {
            throw new RuntimeException(messages[0], e);
        }
        // Same length as the parameter list; slot 0 stays empty until invoke fills it.
        this.arguments = new Object[arguments.length];
        for (int i = 0; i < args.size(); i++) {
            this.arguments[i + 1] = args.get(i);
            if (enabled) {
                break;
            }
        }
    }

    /**
     * Overwrites slot 0 of the argument array shared by all calls on this instance. The null
     * target means the bound method has to be static.
     */
    public Object invoke(Object firstArgument) {
        arguments[0] = firstArgument;
        try {
            return method.invoke(null, arguments);
        } catch (Exception e) {
            throw new RuntimeException(messages[1] + method, e);
        }
    }

    public Class<?> getReturnType() {
        return method.getReturnType();
    }
}
