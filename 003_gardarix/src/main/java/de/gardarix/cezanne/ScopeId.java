package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * The identity of a naming scope of a theme: a path of scope names from the root scope.
 */
@CodeGroup("cezanne-core")
public final class ScopeId implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final ScopeId parent;
	protected final String name;

	protected ScopeId(ScopeId parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	/**
	 * @return The scope named <code>name</code> inside <code>parent</code> (a root scope if the parent is
	 *         <code>null</code>).
	 */
	public static ScopeId createChild(ScopeId parent, String name) {
		return new ScopeId(parent, name);
	}

	public ScopeId getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ScopeId)) {
			return false;
		}
		ScopeId other = (ScopeId) obj;
		// Equal only when the names and the whole parent chains are equal; the check recurses once
		// per nesting level.
		return (name == null ? other.name == null : name.equals(other.name))
				&& (parent == null ? other.parent == null : parent.equals(other.parent));
	}

	@Override
	public int hashCode() {
		// Consistent with equals: root "a" with child "b" hashes to "a".hashCode() * 31 +
		// "b".hashCode().
		return (parent == null ? 0 : parent.hashCode() * 31) + (name == null ? 0 : name.hashCode());
	}

	@Override
	public String toString() {
		// Prints the path, such as "a.b"; a null name prints as "null".
		return parent == null ? String.valueOf(name) : parent + "." + name;
	}

}
