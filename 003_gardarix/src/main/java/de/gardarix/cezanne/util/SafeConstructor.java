/*
 * Looks up a constructor of a lazily resolved class by reflection and calls it, turning every
 * failure into a debug log entry and a fallback object chosen by the caller. The lookup runs once,
 * on the first newInstance call, and its outcome is cached in constructor and resolved, even when
 * the lookup fails. NoArgConstructor and TwoArgConstructor only pack their typed arguments into
 * the Object array that the shared newInstance passes on.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.lang.reflect.Constructor;

@CodeGroup("cezanne-util")
public abstract class SafeConstructor<OWNER>
{
    protected static final CezanneLogger log = CezanneLogger.getLogger(SafeConstructor.class);

    protected SafeType ownerType;
    protected SafeType[] argTypes;
    /**
     * Returned by newInstance whenever the constructor cannot be found or its call throws; nothing
     * prevents it from being null.
     */
    protected OWNER failureValue;

    protected Constructor<? extends OWNER> constructor;
    /**
     * Set after the first lookup attempt whether or not it succeeded, so a missing constructor is
     * not searched for again.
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
                        key = 90;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 3;
                        break;
                    default:
                        key = 77;
                        break;
                }

                chars[i] = (char) (chars[i] ^ key);
            }

            messages[index] = new String(chars).intern();
        }
    }

    public static class NoArgConstructor<OWNER> extends SafeConstructor<OWNER>
    {
        public NoArgConstructor(SafeType ownerType, OWNER failureValue)
        {
            super(ownerType, new SafeType[0], failureValue);
        }

        public OWNER newInstance()
        {
            // Constructor.newInstance accepts a null argument array for a constructor with no
            // parameters.
            return newInstance((Object[]) null);
        }
    }

    public static class TwoArgConstructor<OWNER, ARG1, ARG2> extends SafeConstructor<OWNER>
    {
        public TwoArgConstructor(SafeType ownerType, SafeType arg1Type, SafeType arg2Type, OWNER failureValue)
        {
            super(ownerType, new SafeType[] { arg1Type, arg2Type }, failureValue);
        }

        public OWNER newInstance(ARG1 arg1, ARG2 arg2)
        {
            return newInstance(new Object[] { arg1, arg2 });
        }
    }

    public SafeConstructor(SafeType ownerType, SafeType[] argTypes, OWNER failureValue)
    {
        this.ownerType = ownerType;
        this.argTypes = argTypes;
        this.failureValue = failureValue;
    }

    protected Constructor<? extends OWNER> resolveConstructor()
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

                @SuppressWarnings("unchecked")
                Class<? extends OWNER> type = (Class<? extends OWNER>) ownerType.resolveClass();

                // getDeclaredConstructor needs the exact parameter classes and finds only
                // constructors declared by this class. If ownerType cannot be loaded, type is null
                // and this line throws NullPointerException, which the catch below turns into a
                // null constructor.
                constructor = type.getDeclaredConstructor(argClasses);
                // Allows private and package-private constructors to be invoked.
                constructor.setAccessible(true);
            }
            catch (Throwable e)
            {
                SafeConstructor.log.debug(this, messages[0], e);
                constructor = null;
            }

            resolved = true;
        }

        return constructor;
    }

    public OWNER newInstance(Object[] args)
    {
        Constructor<? extends OWNER> constructor = resolveConstructor();

        if (constructor != null)
        {
            try
            {
                OWNER result = constructor.newInstance(args);

                return result;
            }
            catch (Throwable e)
            {
                // Exceptions thrown by the constructor itself arrive wrapped in
                // InvocationTargetException and end here too, so the caller sees only
                // failureValue.
                SafeConstructor.log.debug(this, messages[1], e);
            }
        }

        return failureValue;
    }
}
