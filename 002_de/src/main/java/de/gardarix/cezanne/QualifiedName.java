package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A name within a namespace, written as <code>namespace:name</code>.
 */
@CodeGroup("cezanne-core")
public class QualifiedName implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Separator between namespace and name. */
	public static final char SEPARATOR = ':';

	protected final String namespace;
	protected final String name;

	public QualifiedName(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Parses a name; a name without separator gets the given default namespace.
	 */
	public static QualifiedName parse(String defaultNamespace, String value) {
		if (value == null) {
			return null;
		}
		// Splits at the first separator, so "a:b:c" gives namespace "a" and name "b:c".
		int i = value.indexOf(SEPARATOR);
		return i < 0 ? new QualifiedName(defaultNamespace, value)
				: new QualifiedName(value.substring(0, i), value.substring(i + 1));
	}

	/**
	 * Returns the name qualified by the namespace, or <code>null</code> if the name is <code>null</code>.
	 */
	public static String format(String namespace, String name) {
		if (name == null) {
			return null;
		}
		// A null or empty namespace adds nothing, and a name that already holds a separator is
		// kept as it is.
		if (namespace == null || namespace.length() == 0 || name.indexOf(SEPARATOR) >= 0) {
			return name;
		}
		return namespace + SEPARATOR + name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof QualifiedName)) {
			return false;
		}
		QualifiedName other = (QualifiedName) obj;
		// Equality and hash follow the formatted form, so an empty and a null namespace compare
		// equal.
		return toString().equals(other.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		// A null name formats as the string "null".
		return String.valueOf(format(namespace, name));
	}
}
