package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A short message shown to the user for a while, see {@link Notifier}.
 */
@CodeGroup("cezanne-core")
public class StatusMessage {

	protected final String text;

	public StatusMessage(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// The message displays as its plain text wherever it is turned into a string.
		return text;
	}
}
