package de.gardarix.cezanne;

import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters a theme gives a theme service object (filter, color, condition, function), by name. Typed reads
 * go through a {@link PropertySpec}: text is converted to numbers and booleans, a missing or unfitting value gives
 * the default of the spec.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ParameterSet {

	/** The object the parameters are read for (the theme locator or parser context), may be <code>null</code>. */
	protected final Object context;

	/**
	 * Keeps the order the parameters were put in, for getValues and toString.
	 */
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public ParameterSet() {
		this(null);
	}

	public ParameterSet(Object context) {
		this.context = context;
	}

	public Object getContext() {
		return context;
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}

	public boolean contains(String name) {
		return values.containsKey(name);
	}

	public void clear() {
		values.clear();
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public <T> T get(PropertySpec<T> spec) {
		Object value = values.get(spec.getName());
		// A missing name and a name mapped to null both give the default.
		if (value == null) {
			return spec.getDefaultValue();
		}
		T converted = convert(value, spec.getValueType());
		// A value that cannot be converted, such as "abc" for an Integer spec, also gives the
		// default.
		return converted != null ? converted : spec.getDefaultValue();
	}

	public <T> T getValue(PropertySpec<T> spec) {
		return get(spec);
	}

	public <T> T getParameter(PropertySpec<T> spec) {
		return get(spec);
	}

	@SuppressWarnings("unchecked")
	protected <T> T convert(Object value, Class<T> type) {
		// Without a type the stored value is returned unchecked.
		if (type == null || type.isInstance(value)) {
			return (T) value;
		}
		if (!(value instanceof String)) {
			return null;
		}
		// Only text is converted; any other object of the wrong type gives the default.
		String text = ((String) value).trim();
		try {
			if (type == Float.class) {
				return (T) Float.valueOf(text);
			} else if (type == Double.class) {
				return (T) Double.valueOf(text);
			} else if (type == Integer.class) {
				// decode also reads hex and octal: "0x10" gives 16 and "010" gives 8.
				return (T) Integer.decode(text);
			} else if (type == Long.class) {
				return (T) Long.decode(text);
			} else if (type == Boolean.class) {
				// Never fails: any text other than "true" (ignoring case) gives false, not the
				// default.
				return (T) Boolean.valueOf(text);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		// Text for any other type gives the default.
		return null;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
