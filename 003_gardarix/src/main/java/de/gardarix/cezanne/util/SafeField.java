/*
 * Reads and writes a named field of a lazily resolved class by reflection and never lets an
 * exception reach the caller. resolveField looks the field up on the first get, set or isAvailable
 * call and caches the outcome, so a missing field costs one lookup and one debug log entry. A
 * failed read returns null and a failed write does nothing, so callers check isAvailable to tell a
 * missing field from a field whose value is null.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.lang.reflect.Field;

@CodeGroup("cezanne-util")
public class SafeField<T>
{
    protected static final CezanneLogger log = CezanneLogger.getLogger(SafeField.class);

    protected SafeType ownerType;
    protected String fieldName;

    protected Field field;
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
                        key = 84;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 108;
                        break;
                    default:
                        key = 119;
                        break;
                }

                chars[i] = (char) (chars[i] ^ key);
            }

            messages[index] = new String(chars).intern();
        }
    }

    public SafeField(Class<?> ownerType, String fieldName)
    {
        // A SafeType built from a Class is already resolved, so only the field lookup itself can
        // fail.
        this(new SafeType(ownerType), fieldName);
    }

    public SafeField(SafeType ownerType, String fieldName)
    {
        this.ownerType = ownerType;
        this.fieldName = fieldName;
    }

    public boolean isAvailable()
    {
        return resolveField() != null;
    }

    public String getName()
    {
        return fieldName;
    }

    protected Field resolveField()
    {
        if (!resolved)
        {
            try
            {
                // getDeclaredField searches only the owner class itself, not its superclasses or
                // interfaces.
                field = ownerType.resolveClass().getDeclaredField(fieldName);
                field.setAccessible(true);
            }
            catch (Throwable e)
            {
                SafeField.log.debug(this, messages[2], e);
                field = null;
            }

            resolved = true;
        }

        return field;
    }

    public T get(Object owner)
    {
        Field field = resolveField();

        if (field != null)
        {
            try
            {
                @SuppressWarnings("unchecked")
                T result = (T) field.get(owner);

                return result;
            }
            catch (Throwable e)
            {
                SafeField.log.debug(this, messages[0], e);
            }
        }

        return null;
    }

    public void set(Object owner, T value)
    {
        Field field = resolveField();

        if (field != null)
        {
            try
            {
                // For a static field the owner argument is ignored; a rejected write, such as a
                // value of the wrong type, is only logged.
                field.set(owner, value);
            }
            catch (Throwable e)
            {
                SafeField.log.debug(this, messages[1], e);
            }
        }
    }
}
