package unnamed;

import de.gardarix.NullObject;

import java.util.Map;

/**
 * Resolves the value for the current entry: a per-key value or a fallback
 * value for the <em>selected</em> or <em>not selected</em> state, then a
 * shared per-key value, then the default value.
 */
public abstract class ValueResolver extends AbstractFilter {

	protected Map sharedValues;
	protected Map trueValues;
	protected Map falseValues;

	protected Object defaultValue = null;
	protected Object trueValue = null;
	protected Object falseValue = null;
	
	protected void setDefaultValue(Object value) {
		defaultValue = NullObject.wrapNull(value);
	}

	protected Object getValue() {
		boolean selected;
		Object key = getCurrent().getValue();

		selected = getCurrent().isSelected();
		if (selected) {
			if (trueValues != null) {
				Object value = trueValues.get(key);
				if (value != null) {
					return NullObject.unwrapNull(value);
				}
			}
			if (trueValue != null) {
				return NullObject.unwrapNull(trueValue);
			}
		}
		// not selected
		else {
			if (falseValues != null) {
				Object value = falseValues.get(key);
				if (value != null) {
					return NullObject.unwrapNull(value);
				}
			}
			if (falseValue != null) {
				return NullObject.unwrapNull(falseValue);
			}
		}

		if (sharedValues != null) {
			Object value = sharedValues.get(key);
			if (value != null) {
				return NullObject.unwrapNull(value);
			}
		}
		return NullObject.unwrapNull(defaultValue);
	}

}
