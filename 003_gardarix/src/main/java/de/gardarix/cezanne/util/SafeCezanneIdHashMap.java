/*
 * The Object-typed get, containsKey and remove all pass their key through toCezanneId and then
 * call the typed get, containsId or removeId, which reach the HashMap directly. A key of the wrong
 * type therefore throws instead of quietly missing. Insertion is left to the inherited put, whose
 * generic signature already limits keys to CezanneId. The two message parts used in the exception
 * are built once, in the static block.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;

/**
 * Map keyed by {@link CezanneId} that rejects lookups and removals with keys of any other type.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class SafeCezanneIdHashMap<V> extends HashMap<CezanneId, V> implements KeyedMapping<V>
{
    private static final long serialVersionUID = 1;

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

                // Each character is XORed with a key picked by its position modulo 5, so positions
                // 0, 5 and 10 share one key.
                switch (i % 5)
                {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 68;
                        break;
                }

                chars[i] = (char) (chars[i] ^ key);
            }

            messages[index] = new String(chars).intern();
        }
    }

    @Override
    @Deprecated
    public V get(Object key)
    {
        // toCezanneId has the static return type CezanneId, so this call binds to the
        // get(CezanneId) overload below rather than recursing; a null key passes through to
        // HashMap, which allows one null key.
        return get(toCezanneId(key));
    }

    @PrivateAPI
    public V get(CezanneId key)
    {
        return super.get(key);
    }

    @Override
    @Deprecated
    public boolean containsKey(Object key)
    {
        return containsId(toCezanneId(key));
    }

    public boolean containsId(CezanneId id)
    {
        return super.containsKey(id);
    }

    @Override
    @Deprecated
    public V remove(Object key)
    {
        return removeId(toCezanneId(key));
    }

    public V removeId(CezanneId id)
    {
        return super.remove(id);
    }

    /*
     * Converts a key given as an Object into a CezanneId. Null stays null; any key that is not a CezanneId instance causes an
     * UnsupportedOperationException.
     */
    protected CezanneId toCezanneId(Object o)
    {
        if (o == null)
        {
            return null;
        }

        if (o instanceof CezanneId)
        {
            return (CezanneId) o;
        }

        // The message is the first part, then the rejected key's toString, then the second part.
        throw new UnsupportedOperationException(messages[0] + o + messages[1]);
    }

}
