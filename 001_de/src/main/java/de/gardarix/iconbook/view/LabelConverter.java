/*
 * Converts numbers to integer text of the default locale and parses such text back.
 */
package de.gardarix.iconbook.view;

import java.text.NumberFormat;
import java.text.ParseException;

import de.gardarix.ValueConverter;

/**
 * Formats a number as label text in the default locale.
 */
class LabelConverter implements ValueConverter {

	@Override
	public Object convert(Object value) {
		// Fractions are rounded, so 1234.7 gives "1,235" in an English locale. Null and
		// non-numbers give an empty string.
		return value instanceof Number ? NumberFormat.getIntegerInstance().format(value) : "";
	}

	@Override
	public Object revert(Object value) {
		try {
			return NumberFormat.getIntegerInstance().parse(String.valueOf(value));
		} catch (ParseException e) {
			// Text that cannot be parsed reverts to null.
			return null;
		}
	}
}
