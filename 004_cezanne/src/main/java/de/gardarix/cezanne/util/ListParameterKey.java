package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * A {@link ParameterKey} for a {@link List} of elements of one type. Such a
 * parameter is never required: when it is missing, it resolves to an empty list.
 *
 * @param <T> the element type
 */
@CodeGroup("cezanne-util")
public class ListParameterKey<T> extends ParameterKey<List<T>> {
	protected final Class<T> elementClass;

	public ListParameterKey(final String name, final Class<T> elementClass) {
		this(name, null, elementClass);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ListParameterKey(final String name, final String displayName, final Class<T> elementClass) {
		// There is no default, no bounds, and it is never required. The raw cast is needed because
		// List<T>.class cannot be written.
		super(name, displayName, (Class<List<T>>) (Class) List.class, null, null, null, false);
		this.elementClass = elementClass;
	}

	public Class<T> getElementClass() {
		return elementClass;
	}
}
