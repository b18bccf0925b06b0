package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Lazily resolved class reference that fails gracefully if a class cannot be loaded.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class SafeType
{
    protected static final CezanneLogger log = CezanneLogger.getLogger(SafeType.class);

    protected String className;
    protected boolean useCezanneClassLoader;
    protected Class<?> type;
    protected boolean resolved;

    private static final String[] messages;

    // messages are stored XOR-encoded
    static
    {
        String[] encrypted = { "", "", "" };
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
                        key = 16;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 126;
                        break;
                    default:
                        key = 72;
                        break;
                }

                chars[i] = (char) (chars[i] ^ key);
            }

            messages[index] = new String(chars).intern();
        }
    }

    public SafeType(Class<?> type)
    {
        CezanneJavaUtil.validateArgument(messages[1], type);

        this.type = type;

        resolved = true;
    }

    public SafeType(String className)
    {
        this(className, false);
    }

    public SafeType(String className, boolean useCezanneClassLoader)
    {
        CezanneJavaUtil.validateArgument(messages[2], className);

        this.className = className;
        this.useCezanneClassLoader = useCezanneClassLoader;
    }

    public boolean isAvailable()
    {
        return resolveClass() != null;
    }

    /**
     * Returns whether an object is an instance of a given class.
     *
     * @param o
     *            an object
     * @return true if the argument is an instance of the corresponding class or interface; false otherwise
     */
    public boolean isInstance(Object o)
    {
        if (o == null)
        {
            return false;
        }

        Class<?> type = resolveClass();

        if (type == null)
        {
            return false;
        }

        return type.isAssignableFrom(o.getClass());
    }

    /**
     * Resolves and returns a lazy-loaded {@link Class} object.
     *
     * @return a {@link Class} object, or null if class cannot be resolved
     */
    public Class<?> resolveClass()
    {
        if (!resolved)
        {
            try
            {
                ClassLoader loader = null;

                if (useCezanneClassLoader)
                {
                    loader = CezanneClassLoader.getClassLoader();
                }
                else
                {
                    loader = getClass().getClassLoader();
                }

                type = loader.loadClass(className);
            }
            catch (Throwable e)
            {
                SafeType.log.debug(this, messages[0], e);
                type = null;
            }

            resolved = true;
        }

        return type;
    }

    public String getName()
    {
        return className == null ? type.getName() : className;
    }

    /**
     * Returns whether the class enclosing the object's class is assignable to the given class or interface.
     *
     * @param obj
     *            an object
     * @return true if the argument object's class has an enclosing class that is assignable to the corresponding class or interface; false
     *         otherwise
     */
    public boolean isEnclosingInstance(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        Class<?> enclosingType = obj.getClass().getEnclosingClass();

        if (enclosingType == null)
        {
            return false;
        }

        Class<?> type = resolveClass();

        if (type == null)
        {
            return false;
        }

        return type.isAssignableFrom(enclosingType);
    }

    @Override
    public int hashCode()
    {
        int result = HashCodeUtil.seed(SafeType.class);

        result = HashCodeUtil.hash(result, getName());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (!(obj instanceof SafeType))
        {
            return false;
        }

        SafeType that = (SafeType) obj;

        if (!CezanneStrings.equals(this.getName(), that.getName()))
        {
            return false;
        }

        return true;
    }
}
