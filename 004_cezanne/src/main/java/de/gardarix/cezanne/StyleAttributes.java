package de.gardarix.cezanne;

import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.ListParameterKey;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * StyleAttributes define the attributes that can be assigned by a nearest rule.
 * The defined attributes also specify the kind of objects that you can add as a
 * property.
 */
@CodeGroup("cezanne-core")
public class StyleAttributes implements Cloneable {
	protected CezanneThemeLocator themeLocator;
	protected Map<String, Object> attributes;

	public StyleAttributes(CezanneThemeLocator themeLocator) {
		this.themeLocator = themeLocator;
		attributes = new HashMap<String, Object>();
	}

	@Override
	public StyleAttributes clone() {
		try {
			StyleAttributes clone = (StyleAttributes) super.clone();
			clone.attributes = new HashMap<String, Object>(clone.attributes);
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new CloneRuntimeException(this, e);
		}
	}
	
	public CezanneThemeLocator getThemeLocator() {
		return themeLocator;
	}
	
	public void addAttribute(String key, Object value) {
		Object old = attributes.put(key, value);
		if (old != null) {
			throw new IllegalArgumentException(messages[1] + key + messages[0]);
		}
	}
	
	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void assertEmpty() {
		if (!attributes.isEmpty()) {
			throw new IllegalArgumentException(messages[5] + attributes.keySet().iterator().next() + messages[4]);
		}
	}

	@SuppressWarnings("unchecked")
	/**
	 * Resolves an attribute and takes care of a type-safe return. Values that
	 * do not fit the key's type are converted or cast, so a wrong type fails
	 * here rather than at the caller.
	 * <P>
	 * As a side effect, the attribute is removed.
	 * 
	 * @param key
	 *            The key to get.
	 * @return The retrieved attribute from the nearest rule.
	 */
	public <T> T resolveProperty(ParameterKey<T> key) {
		Object ret = attributes.remove(key.getName());
		if ((key instanceof ListParameterKey)) {
			if (ret == null) {
				ret = Collections.emptyList();
			} else {
				List<? super T> list = new ArrayList<T>();
				Class<T> elementClass = ((ListParameterKey<T>) key).getElementClass();
				if (ret instanceof List<?>) {
					for (Object element : ((List<?>) ret)) {
						addCastedElement(list, elementClass, element);
					}
				} else {
					addCastedElement(list, elementClass, ret);
				}
				ret = list;
			}
		} else if (ret == null) {
			ret = key.getDefaultValue();
		} else {
			Class<?> keyClass = key.getValueClass();
			if (keyClass == Boolean.class && !(ret instanceof Boolean)) {
				ret = CezanneJavaUtil.asBoolean(ret, (Boolean) null);
			} else if (keyClass == Integer.class && !(ret instanceof Integer)) {
				ret = CezanneJavaUtil.asInteger(ret, (Integer) null);
			} else if (keyClass == Float.class && !(ret instanceof Float)) {
				ret = CezanneJavaUtil.asFloat(ret, (Float) null);
			} else if (keyClass == String.class && !(ret instanceof String)) {
				ret = CezanneJavaUtil.asString(ret, (String) null);
			}
		}
		return checkRequired((T) ret, key);
	}
	
	protected <T> void addCastedElement(List<? super T> list,
			Class<T> cls, Object element) {
		list.add(cls.cast(element));
	}

	/**
	 * Checks whether the key was required and the value is still null.
	 * 
	 * @param <T>
	 *            The type of the property.
	 * @param property
	 *            The value of the property.
	 * @param key
	 *            The key.
	 * @return The property.
	 * @throws IllegalArgumentException
	 *             If the key was required and the property was <code>null</code>.
	 */
	protected <T> T checkRequired(final T property, final ParameterKey<T> key) {
		if (key.isRequired() && property == null) {
			throw new IllegalArgumentException(messages[3] + key.getName() + messages[2]);
		}
		return property;
	}

	private static final String[] messages = decode(new String[] { "", "", "", "", "", "" });

	/** Decodes the stored message texts. */
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 73;
					break;
				default:
					mask = 34;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Creates attributes from a list of values; each value that is not <code>null</code> is stored
	 * under its index.
	 */
	public StyleAttributes(String[] values) {
		this((CezanneThemeLocator) null);
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				attributes.put(String.valueOf(i), values[i]);
			}
		}
	}

	/**
	 * Same as {@link #resolveProperty(ParameterKey)}.
	 */
	public <T> T get(ParameterKey<T> key) {
		return resolveProperty(key);
	}

	/**
	 * Moves all attributes into a new {@link ParameterSet} of the same theme locator; afterwards these attributes
	 * are empty.
	 */
	public ParameterSet takeParameters() {
		ParameterSet set = new ParameterSet(themeLocator);
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			set.put(entry.getKey(), entry.getValue());
		}
		attributes.clear();
		return set;
	}
}
