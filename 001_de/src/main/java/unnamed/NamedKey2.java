/*
 * Serializable key that is compared and hashed by name and exposes the name through getName; it
 * never equals a NamedKey, because each class's equals checks only its own type.
 */
package unnamed;

import de.gardarix.SwingUtils;

import java.io.Serializable;

/**
 * A simple serializable key wrapping a name. Equality follows the name.
 */
public class NamedKey2 implements NamingKey
, Serializable
{
	private static final long serialVersionUID = 100L;
    protected String name;

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof NamedKey2) {
            return SwingUtils.equalsNullSafe((Object) getName(), (Object) ((NamedKey2)other).getName());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0.
        return (name == null) ? 0 : name.hashCode();
    }

}
