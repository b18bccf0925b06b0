package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Hierarchical identifier of a theme element: a name below an optional parent id. Ids are interned, so equal ids are
 * the same object.
 */
@CodeGroup("cezanne-core")
public final class CezanneId implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Separator between the names of the parent and the child in {@link #asString()}. */
	public static final char SEPARATOR = '.';

	/**
	 * A plain HashMap, so every access synchronizes on it.
	 */
	protected static final Map<String, CezanneId> ids = new HashMap<String, CezanneId>();

	protected final CezanneId parent;

	protected final String name;

	protected final String path;

	private CezanneId(CezanneId parent, String name, String path) {
		this.parent = parent;
		this.name = name;
		this.path = path;
	}

	/**
	 * Returns the id of the given name below the parent (<code>null</code> for a root id).
	 */
	public static CezanneId get(CezanneId parent, String name) {
		// Example: parent path "a.b" and name "c" give "a.b.c".
		String path = parent == null ? name : parent.path + SEPARATOR + name;
		synchronized (ids) {
			CezanneId id = ids.get(path);
			if (id == null) {
				id = new CezanneId(parent, name, path);
				ids.put(path, id);
			}
			return id;
		}
	}

	public CezanneId getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the full path of this id.
	 */
	public String asString() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing paths is enough, since each path has one interned id.
		return obj == this || obj instanceof CezanneId && ((CezanneId) obj).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}

	protected Object readResolve() throws ObjectStreamException {
		// Deserialization goes through the registry, so interning also holds for deserialized ids.
		return get(parent, name);
	}
}
