/*
 * Holds an optional name, id and scope for a theme element and derives child ids, child scopes and
 * dotted names from them.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ScopeId;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ThemeRef {
	protected String name;
	protected CezanneId id;
	protected ScopeId scope;

	public ThemeRef(String name, CezanneId id, ScopeId scope) {
		this.name = name;
		this.id = id;
		this.scope = scope;
	}

	public CezanneId getId() {
		return id;
	}

	public ScopeId getScope() {
		return scope;
	}

	public CezanneId createChildId(String childName) {
		return CezanneId.get(id, childName);
	}

	public ScopeId createChildScope(String childName) {
		return ScopeId.createChild(scope, childName);
	}

	/**
	 * Example: name "button" and local "border" give "button.border"; a null name returns the
	 * local name unchanged.
	 */
	public String qualifyName(String localName) {
		return (name == null) ? localName : (name + "." + localName);
	}

	/**
	 * Only non-null fields of other overwrite this one, so unset parts keep their current value.
	 */
	public void mergeFrom(ThemeRef other) {
		if (other.name != null) {
			this.name = other.name;
		}
		if (other.id != null) {
			this.id = other.id;
		}
		if (other.scope != null) {
			this.scope = other.scope;
		}
	}
}
