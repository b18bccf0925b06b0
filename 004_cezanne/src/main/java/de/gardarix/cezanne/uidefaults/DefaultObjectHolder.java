package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a value and named properties. A child holder inherits the value and the properties it does not set itself.
 */
@CodeGroup("cezanne-core")
public class DefaultObjectHolder implements ObjectHolder {

	protected final DefaultObjectHolder parent;
	protected Object value;
	/**
	 * Kept apart from value so that a held null still answers here instead of falling through to
	 * the parent.
	 */
	protected boolean valueSet;
	protected final Map<String, Object> properties = new HashMap<String, Object>();

	public DefaultObjectHolder(Object value) {
		// A null parent makes this a root holder.
		this(null);
		this.value = value;
		this.valueSet = true;
	}

	protected DefaultObjectHolder(DefaultObjectHolder parent) {
		this.parent = parent;
	}

	@Override
	public ObjectHolder createChild() {
		return new DefaultObjectHolder(this);
	}

	/**
	 * Returns the property, or the held value itself if <code>property</code> is <code>null</code> or empty.
	 */
	@Override
	public Object getHeldValue(CezanneContext<?> context, String property) {
		if (property == null || property.isEmpty()) {
			if (valueSet) {
				return value;
			}
		} else if (properties.containsKey(property)) {
			return properties.get(property);
		}
		// An unset value or a missing property is looked up along the parent chain; past the root
		// it is null.
		return parent == null ? null : parent.getHeldValue(context, property);
	}

	@Override
	public void setHeldValue(CezanneContext<?> context, String property, Object value) {
		if (property == null || property.isEmpty()) {
			this.value = value;
			this.valueSet = true;
		} else {
			properties.put(property, value);
		}
	}
}
