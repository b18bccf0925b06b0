package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A holder of a plain value that has no holder of its own (the root of a chain of holders): the value itself under
 * the <code>null</code> property, and named sub-values set on it. A child returns the values of its parent until they
 * are set on the child.
 */
@CodeGroup("cezanne-core")
public class RootObjectHolder implements ObjectHolder {

	protected final RootObjectHolder parent;
	protected Object value;
	protected boolean valueSet;
	protected final Map<String, Object> properties = new HashMap<String, Object>();

	public RootObjectHolder(Object value) {
		this.parent = null;
		this.value = value;
		this.valueSet = true;
	}

	protected RootObjectHolder(RootObjectHolder parent) {
		this.parent = parent;
	}

	@Override
	public ObjectHolder createChild() {
		return new RootObjectHolder(this);
	}

	@Override
	public Object getHeldValue(CezanneContext<?> context, String property) {
		if (property == null) {
			return valueSet || parent == null ? value : parent.getHeldValue(context, null);
		}
		if (properties.containsKey(property) || parent == null) {
			return properties.get(property);
		}
		return parent.getHeldValue(context, property);
	}

	@Override
	public void setHeldValue(CezanneContext<?> context, String property, Object newValue) {
		if (property == null) {
			value = newValue;
			valueSet = true;
		} else {
			properties.put(property, newValue);
		}
	}

}
