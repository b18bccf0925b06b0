package de.gardarix.cezanne.config;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A config setting holding text; blank text counts as not set.
 */
@CodeGroup("cezanne-core")
public class StringConfigProperty extends CezanneConfigProperty<String, String> {

	public StringConfigProperty(CezanneProperty<String> property) {
		super(property);
	}

	@Override
	protected String parseValue(String text) {
		if (text == null) {
			return null;
		}
		text = text.trim();
		// Text of only spaces gives null, the same as no text.
		return text.length() == 0 ? null : text;
	}
}
