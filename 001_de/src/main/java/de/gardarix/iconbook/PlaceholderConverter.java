package de.gardarix.iconbook;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

/**
 * Shows a missing value as empty text and stores empty text as a missing
 * value.
 */
public class PlaceholderConverter extends AbstractConverter {

	private static final long serialVersionUID = 1L;

	public PlaceholderConverter(ValueModel subject) {
		super(subject);
	}

	@Override
	public Object convertFromSubject(Object subjectValue) {
		// Null shows as empty text, so the field never displays the word null.
		return subjectValue == null ? "" : subjectValue.toString();
	}

	@Override
	public void setValue(Object newValue) {
		// Empty text is stored as null, so clearing the field removes the value.
		subject.setValue(newValue == null || "".equals(newValue) ? null : newValue);
	}
}
