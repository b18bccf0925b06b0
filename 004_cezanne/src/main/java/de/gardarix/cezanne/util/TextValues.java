package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of text values, shown as one text.
 */
@CodeGroup("cezanne-util")
public class TextValues {
	protected final List<String> values = new ArrayList<String>();

	public List<String> getValues() {
		// Returns the live list, so values added to it show up in getText.
		return values;
	}

	/**
	 * @return the values separated by commas, or <code>null</code> if there are none
	 */
	public String getText() {
		if (values.isEmpty()) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (String value : values) {
			// Commas go between values with no spaces, so "a" and "b" give "a,b". A null value
			// appears as "null".
			if (text.length() > 0) {
				text.append(',');
			}
			text.append(value);
		}
		return text.toString();
	}

	@Override
	public String toString() {
		// An empty list prints as "null".
		return String.valueOf(getText());
	}
}
