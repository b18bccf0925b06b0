package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.QualifiedName;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A node of the theme file that sets the environment in which the ids and names of nested
 * elements are resolved: a namespace, a base id and a referenced name.
 */
@CodeGroup("cezanne-core")
public class ThemeNode {

	protected String namespace;
	protected CezanneId link;
	protected QualifiedName refName;

	public ThemeNode(String namespace, CezanneId link, QualifiedName refName) {
		this.namespace = namespace;
		this.link = link;
		this.refName = refName;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * Takes over the settings that the given (nested) node sets.
	 */
	public void apply(ThemeNode node) {
		if (node.namespace != null) {
			namespace = node.namespace;
		}
		if (node.link != null) {
			link = node.link;
		}
		if (node.refName != null) {
			refName = node.refName;
		}
	}

	/**
	 * Resolves an id relative to the base id of this node.
	 */
	public CezanneId resolveId(String value) {
		// A missing attribute value yields no id rather than one derived from the base id alone.
		if (value == null) {
			return null;
		}
		return CezanneId.get(link, value);
	}

	/**
	 * Resolves a name in the namespace of this node.
	 */
	public QualifiedName resolveName(String value) {
		// Unlike resolveId, a null value is handed to the parser as it is.
		return QualifiedName.parse(namespace, value);
	}

	/**
	 * Same as {@link #resolveId(String)}.
	 */
	public CezanneId toId(String value) {
		return resolveId(value);
	}
}
