/*
 * Serializable key that is compared and hashed by its protected name, which only this package or
 * subclasses can set; instanceCount is a separate static boolean.
 */
package unnamed;

import java.io.Serializable;

/**
 * A simple serializable key wrapping a name. Equality and hash code
 * follow the name.
 */
public class NamedKey implements NamingKey, Serializable  {

	private static final long serialVersionUID = 100L;

	/**
     * Constructor
     */
    public NamedKey() {}

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        // Also matches subclasses of NamedKey; two keys whose names are both null count as equal,
        // and hashCode returns 0 for them, so equal keys get equal hashes.
        if (other != null && other instanceof NamedKey) {
            NamedKey compName = (NamedKey)other;

            if (name == null) {
                return (compName.name == null);
            } else {
                return name.equals(compName.name);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (name == null) ? 0 : name.hashCode();
    }

    protected String name;

    public static boolean instanceCount;
}
