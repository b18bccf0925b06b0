/*
 * Reads one attribute as an opacity from 0 to 1 and wraps a source-over AlphaComposite with that
 * opacity in a ValueHolder. Any other attribute, or a value out of range, raises a ThemeException.
 */
package de.gardarix.cezanne.theme.xml;

import java.awt.AlphaComposite;
import java.util.List;

/**
 * An effect element: the opacity (0 to 1) the painting is composed with.
 */
public class EffectElementHandler extends ElementHandler<ValueHolder> {
	public static final EffectElementHandler INSTANCE = new EffectElementHandler();

	public EffectElementHandler() {
		// Stateless, and neither text nor child elements are allowed, so finish rejects any
		// content.
		super("", true, false, false);
	}

	@Override
	public ValueHolder parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<AttributeEntry> attributes) throws ThemeException {
		// With no attribute the effect stays fully opaque.
		float alpha = 1f;
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				alpha = floatValue(attr);
				// The range is checked here so that a value such as 1.5 raises a ThemeException,
				// because AlphaComposite.getInstance would throw IllegalArgumentException for it.
				if (alpha < 0f || alpha > 1f) {
					throw illegalContent(attr);
				}
			} else {
				throw illegalContent(attr);
			}
		}
		return new ValueHolder(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
	}

	@Override
	protected ValueHolder applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<Object> children) throws ThemeException {
		return value;
	}
}
