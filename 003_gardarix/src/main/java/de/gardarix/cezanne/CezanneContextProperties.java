package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Flags of the style of a context that the painting code asks for.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneContextProperties {

	/** A flag read from the style of the context. */
	public static class Flag {
		protected final CezanneContext<?> context;
		protected final String key;
		protected final boolean defaultValue;

		public Flag(CezanneContext<?> context, String key, boolean defaultValue) {
			this.context = context;
			this.key = key;
			this.defaultValue = defaultValue;
		}

		public boolean isValue() {
			// Read on every call, so the flag follows style changes of the context. The default is
			// passed to the lookup.
			return context.getBoolean(key, defaultValue);
		}
	}

	protected final CezanneContext<?> context;

	public CezanneContextProperties(CezanneContext<?> context) {
		this.context = context;
	}

	/**
	 * Whether the text of the component is laid out in several lines.
	 */
	public Flag getMultiLine() {
		// Returns a new Flag on each call, and the Flag caches no value.
		return new Flag(context, "multiLine", false);
	}
}
