/*
 * Finds a declared method of a lazily resolved class by reflection and invokes it, reporting any
 * failure only as a debug log entry and returning a fallback value chosen at construction.
 * resolveMethod runs on the first invoke or isAvailable call and resolves every argument type and
 * the owner type. It caches the method, or null, together with the resolved flag, so the lookup is
 * never repeated. NoArgMethod, OneArg, TwoArgMethod and ThreeArgMethod give typed invoke
 * signatures that pack their arguments into an Object array for the shared invoke. Their
 * Class-based constructors wrap each Class in an already resolved SafeType.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Method;

@CodeGroup("cezanne-util")
@PrivateAPI
public abstract class SafeMethod<OWNER, RETURN>
{
    protected static final CezanneLogger log = CezanneLogger.getLogger(SafeMethod.class);

    protected SafeType ownerType;
    protected String methodName;
    protected SafeType[] argTypes;
    /**
     * A void method yields null from Method.invoke on success, so a non-null fallback here lets
     * callers tell a successful call from a failed one.
     */
    protected RETURN failureReturnValue;

    protected Method method;
    /**
     * True once a lookup has been attempted; a failed lookup leaves method null and is not
     * retried.
     */
    protected boolean resolved;

    private static final String[] messages;

    // messages are stored XOR-encoded
    static
    {
        String[] encrypted = { "", "" };
        messages = new String[encrypted.length];

        for (int index = 0; index < encrypted.length; index++)
        {
            char[] chars = encrypted[index].toCharArray();

            for (int i = 0; i < chars.length; i++)
            {
                int key;

                switch (i % 5)
                {
                    case 0:
                        key = 14;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 76;
                        break;
                    default:
                        key = 37;
                        break;
                }

                chars[i] = (char) (chars[i] ^ key);
            }

            messages[index] = new String(chars).intern();
        }
    }

    public static class NoArgMethod<OWNER, RETURN> extends SafeMethod<OWNER, RETURN>
    {
        public NoArgMethod(Class<? super OWNER> ownerType, String methodName, RETURN failureReturnValue)
        {
            this(new SafeType(ownerType), methodName, failureReturnValue);
        }

        public NoArgMethod(SafeType ownerType, String methodName, RETURN failureReturnValue)
        {
            super(ownerType, methodName, new SafeType[0], failureReturnValue);
        }

        public RETURN invoke(OWNER owner)
        {
            // Method.invoke accepts a null argument array for a method with no parameters; for a
            // static method owner may be null.
            return invoke(owner, (Object[]) null);
        }

    }

    public static class TwoArgMethod<OWNER, RETURN, ARG1, ARG2> extends SafeMethod<OWNER, RETURN>
    {
        public TwoArgMethod(Class<? super OWNER> ownerType, String methodName, Class<? super ARG1> arg1Type, Class<? super ARG2> arg2Type,
                RETURN failureReturnValue)
        {
            this(new SafeType(ownerType), methodName, new SafeType(arg1Type), new SafeType(arg2Type), failureReturnValue);
        }

        public TwoArgMethod(SafeType ownerType, String methodName, SafeType arg1Type, SafeType arg2Type, RETURN failureReturnValue)
        {
            super(ownerType, methodName, new SafeType[] { arg1Type, arg2Type }, failureReturnValue);
        }

        public RETURN invoke(OWNER owner, ARG1 arg1, ARG2 arg2)
        {
            return invoke(owner, new Object[] { arg1, arg2 });
        }
    }

    public static class ThreeArgMethod<OWNER, RETURN, ARG1, ARG2, ARG3> extends SafeMethod<OWNER, RETURN>
    {
        public ThreeArgMethod(Class<? super OWNER> ownerType, String methodName, Class<? super ARG1> arg1Type, Class<? super ARG2> arg2Type,
                Class<? super ARG3> arg3Type, RETURN failureReturnValue)
        {
            this(new SafeType(ownerType), methodName, new SafeType(arg1Type), new SafeType(arg2Type), new SafeType(arg3Type), failureReturnValue);
        }

        public ThreeArgMethod(SafeType ownerType, String methodName, SafeType arg1Type, SafeType arg2Type, SafeType arg3Type, RETURN failureReturnValue)
        {
            super(ownerType, methodName, new SafeType[] { arg1Type, arg2Type, arg3Type }, failureReturnValue);
        }

        public RETURN invoke(OWNER owner, ARG1 arg1, ARG2 arg2, ARG3 arg3)
        {
            return invoke(owner, new Object[] { arg1, arg2, arg3 });
        }
    }

    @PrivateAPI
    public static class OneArg<OWNER, RETURN, ARG1> extends SafeMethod<OWNER, RETURN>
    {
        public OneArg(Class<? super OWNER> ownerType, String methodName, Class<? super ARG1> arg1Type, RETURN failureReturnValue)
        {
            this(new SafeType(ownerType), methodName, new SafeType(arg1Type), failureReturnValue);
        }

        public OneArg(SafeType ownerType, String methodName, SafeType arg1Type, RETURN failureReturnValue)
        {
            super(ownerType, methodName, new SafeType[] { arg1Type }, failureReturnValue);
        }

        public RETURN invoke(OWNER owner, ARG1 arg1)
        {
            return invoke(owner, new Object[] { arg1 });
        }

    }

    public SafeMethod(SafeType ownerType, String methodName, SafeType[] argTypes, RETURN failureReturnValue)
    {
        this.ownerType = ownerType;
        this.methodName = methodName;
        this.argTypes = argTypes;
        this.failureReturnValue = failureReturnValue;
    }

    public boolean isAvailable()
    {
        return resolveMethod() != null;
    }

    protected Method resolveMethod()
    {
        if (!resolved)
        {
            try
            {
                Class<?>[] argClasses = new Class<?>[argTypes.length];

                for (int i = 0; i < argClasses.length; i++)
                {
                    argClasses[i] = argTypes[i].resolveClass();
                }

                // getDeclaredMethod requires exact parameter classes and sees only methods
                // declared by the owner class itself, not inherited ones. If the owner class fails
                // to load, resolveClass returns null and the NullPointerException from this line
                // is caught below.
                method = ownerType.resolveClass().getDeclaredMethod(methodName, argClasses);
                // Makes private methods callable; if the runtime refuses access here, the
                // exception is caught like a failed lookup.
                method.setAccessible(true);
            }
            catch (Throwable e)
            {
                SafeMethod.log.debug(this, messages[0], e);
                method = null;
            }

            resolved = true;
        }

        return method;
    }

    protected RETURN invoke(Object owner, Object[] args)
    {
        Method method = resolveMethod();

        if (method != null)
        {
            try
            {
                @SuppressWarnings("unchecked")
                RETURN result = (RETURN) method.invoke(owner, args);

                return result;
            }
            catch (Throwable e)
            {
                // Catches IllegalArgumentException for wrong argument types or counts, as well as
                // InvocationTargetException wrapping whatever the method threw; all of these end
                // in failureReturnValue.
                SafeMethod.log.debug(this, messages[1], e);
            }
        }

        // Reached both when the method is missing and when a call fails. For example, a
        // NoArgMethod built with the fallback Boolean.FALSE returns FALSE both when the method is
        // absent and when it throws.
        return failureReturnValue;
    }
}
