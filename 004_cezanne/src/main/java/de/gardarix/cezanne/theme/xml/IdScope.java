package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the ids, class names and named objects that theme elements refer
 * to. Ids are resolved relative to the scope's base id; a scope can
 * {@link #include(IdScope) include} other scopes, whose entries take precedence.
 */
@CodeGroup("cezanne-core")
public class IdScope {
	protected CezanneId base;
	protected final Map<String, String> classNames = new HashMap<String, String>();
	protected final Map<String, Object> objects = new HashMap<String, Object>();

	/**
	 * @param base the id that ids are resolved against, may be <code>null</code>
	 * @param classNames short class names mapped to full class names, may be <code>null</code>
	 * @param objects named objects, may be <code>null</code>
	 */
	public IdScope(CezanneId base, Map<String, String> classNames, Map<String, Object> objects) {
		// Both maps are copied, so later changes to the passed maps do not reach this scope.
		this.base = base;
		if (classNames != null) {
			this.classNames.putAll(classNames);
		}
		if (objects != null) {
			this.objects.putAll(objects);
		}
	}

	public void include(IdScope scope) {
		// A null base in the included scope keeps the current base; any other base replaces it.
		if (scope.base != null) {
			base = scope.base;
		}
		// putAll lets the included scope's entries replace equal names already here.
		classNames.putAll(scope.classNames);
		objects.putAll(scope.objects);
	}

	public CezanneId resolveId(String name) {
		// A null name yields a null id without consulting the base.
		if (name == null) {
			return null;
		}
		return CezanneId.get(base, name);
	}

	public CezanneId resolve(String name) {
		return resolveId(name);
	}

	/** Same as {@link #resolveId(String)}. */
	public CezanneId parse(String name) {
		return resolveId(name);
	}

	/** Same as {@link #resolveId(String)}. */
	public CezanneId toId(String name) {
		return resolveId(name);
	}

	public String resolveClassName(String name) {
		String className = classNames.get(name);
		// Names without a mapping are taken as full class names and returned unchanged.
		return (className == null) ? name : className;
	}

	public Object getObject(String name) throws CezanneThemeParsingException {
		Object object = objects.get(name);
		// A name mapped to null is treated the same as a missing name.
		if (object == null) {
			throw new CezanneThemeParsingException(name);
		}
		return object;
	}

}
