package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Keeps the {@link TextStyleRangeSet} of a component as a client property of the component.
 */
@CodeGroup("cezanne-core")
public class TextStyleRangeControlImpl {

	protected static final TextStyleRangeControlImpl INSTANCE = new TextStyleRangeControlImpl();

	/** The client property that holds the set. */
	protected static final Object CLIENT_PROPERTY_KEY = TextStyleRangeSet.class;

	public static TextStyleRangeControlImpl getInstance() {
		return INSTANCE;
	}

	/** @return The style ranges of the component, or <code>null</code>. */
	public TextStyleRangeSet getStyleRangeSet(JComponent component) {
		// A value of another type under the key gives null instead of a ClassCastException.
		Object set = component.getClientProperty(CLIENT_PROPERTY_KEY);
		return set instanceof TextStyleRangeSet ? (TextStyleRangeSet) set : null;
	}
}
