package de.gardarix.cezanne.config;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A config setting that is on or off; text that is no boolean counts as off.
 */
@CodeGroup("cezanne-core")
public class CezanneConfigPropertyBoolean extends CezanneConfigProperty<String, Boolean> {

	public CezanneConfigPropertyBoolean(CezanneProperty<String> property) {
		super(property);
	}

	@Override
	protected Boolean parseValue(String text) {
		Boolean b = null;
		try {
			// Null text, or text that is neither true nor false, gives false; invalid text is
			// logged.
			b = CezanneJavaUtil.parseTriStateBoolean(text);
		} catch (IllegalArgumentException ex) {
			logger.warn(this, String.valueOf(getName()) + "=" + text);
		}
		return b == null ? Boolean.FALSE : b;
	}

	public boolean isValue() {
		return Boolean.TRUE.equals(getValue());
	}

	/**
	 * Returns the value only where the text sets one, otherwise <code>null</code>.
	 */
	public Boolean getPropertyValue() {
		String text = readSource();
		// Blank or missing text gives null, so "not set" is told apart from "false".
		return text == null || text.trim().length() == 0 ? null : getValue();
	}
}
