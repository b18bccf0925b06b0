package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Converts a boolean to a set that holds a given element exactly while the boolean is <code>true</code>; the other
 * elements of the set are kept.
 *
 * @param <T> the type of the set elements
 */
@CodeGroup("cezanne-devtools")
public class BooleanToSetConverter<T> implements Converter<Boolean, Set<T>> {

	protected final T element;

	public BooleanToSetConverter(T element) {
		this.element = element;
	}

	@Override
	public Set<T> convert(Boolean source, Set<T> intermediate) {
		// Works on a copy, so the given set is never changed; the LinkedHashSet keeps element
		// order. A null set starts empty.
		Set<T> result = intermediate == null ? new LinkedHashSet<T>() : new LinkedHashSet<T>(intermediate);
		if (Boolean.TRUE.equals(source)) {
			result.add(element);
		} else {
			result.remove(element);
		}
		return result;
	}

	@Override
	public Boolean convertBack(Boolean intermediate, Set<T> target) {
		// Only the target set counts; a null set gives false.
		return Boolean.valueOf(target != null && target.contains(element));
	}

}
