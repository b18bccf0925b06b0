/*
 * Builds state-info objects from theme XML elements in two phases: parse reads the attributes and
 * creates the object, either derived from a base through deriveChild or fresh, and parseContent
 * then applies the nested elements to it. A reference attribute replaces the result with a
 * ThemeStateInfo that carries only the component state and the referenced state value, and such
 * results accept no nested content. Attribute names come from decode, which XORs each character
 * with a key that cycles every five positions and interns the result.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneFont;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneStateInfo;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.BooleanValue;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.LayerPainter;
import de.gardarix.cezanne.theme.xml.NamedScope;
import de.gardarix.cezanne.theme.xml.ThemeStateInfo;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * <p>
 * Purpose:
 * </p>
 * Handler creating {@link CezanneStateInfo}s.
 * <p>
 * Properties:
 * </p>
 * <ul>
 * <li>NestedElements: {@link LayerPainter}, {@link CezanneColor}, {@link NamedScope},
 *     {@link CezanneFont}, {@link BooleanValue}</li>
 * </ul>
 * @see CezanneStateInfo
 */
@CodeGroup("cezanne-core")
public class StateInfoHandler extends AbstractElementHandler<CezanneStateInfo> {

	// Texts used by this handler, stored encoded
	private static final String[] attributeNames = { decode(""), decode(""), decode("") };

	/** Constructor. */
	public StateInfoHandler() {
		super(attributeNames[0], false, true, true);
	}

	/**
	 * Decodes a text stored in this class.
	 * @param encoded The encoded text.
	 * @return The decoded, interned text.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			// The key repeats every five characters, so index 7 uses the case for 7 % 5 = 2, which
			// is key 4; applying XOR with the same key twice restores the input.
			switch (index % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 79;
				break;
			default:
				key = 28;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning lets parse compare attribute names with == instead of equals, so a name only
		// matches when it is the same interned instance; any other name falls through to
		// unknownAttribute.
		return new String(chars).intern();
	}

	@Override
	public CezanneStateInfo parse(final CezanneThemeParserHandler handler, final String name, final CezanneId id,
			final CezanneStateInfo base, final List<ElementAttribute> attributes) throws CezanneThemeParsingException {

		CezanneStateInfo result;
		if (base != null) {
			result = base.deriveChild(null);
		} else {
			result = new CezanneStateInfo();
		}
		// 0xffffff marks that no reference was given, so a reference attribute whose parsed state
		// equals 0xffffff cannot be told apart from its absence.
		int color = 0xffffff;
		for (final ElementAttribute attr : attributes) {
			String temp = attr.getName();
			if (temp == attributeNames[2]) {
				result.setComponentState(handler.getContext().getSettings().getStateRegistry().parseState(attr.getValue()));
			} else if (temp == attributeNames[1]) {
				color = handler.getContext().getSettings().getStateRegistry().parseState(attr.getValue());
			} else {
				throw unknownAttribute(attr);
			}
		}
		// refers to another state; resolved by the style handler
		if (color != 0xffffff) {
			// The replacement keeps only the component state and the referenced value, so anything
			// inherited from base through deriveChild is not carried over.
			result = new ThemeStateInfo(result.getComponentState(), color);
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	protected CezanneStateInfo parseContent(final CezanneThemeParserHandler handler, final String name, final CezanneId id,
			final CezanneStateInfo result, final List<Object> content) throws CezanneThemeParsingException {

		// A reference-only result takes no nested content, and the first nested element, if there
		// is one, is rejected.
		if (result instanceof ThemeStateInfo) {
			if (content.size() > 0) {
				throw unknownElement(content.get(0));
			}
			return result;
		}

		// Each nested element goes to its setter in document order, painters by their layer, and
		// any other type stops parsing through unknownElement.
		for (Object element : content) {
			if (element instanceof LayerPainter) {
				result.setPainter(((LayerPainter) element).getLayer(), ((LayerPainter) element).getPainter());
			} else if (element instanceof CezanneColor) {
				result.setColor((CezanneColor) element);
			} else if (element instanceof NamedScope) {
				final String scopeName = ((NamedScope) element).getName();
				result.putHolder(scopeName, ((NamedScope) element).getHolder());
			} else if (element instanceof CezanneFont) {
				result.setFont((CezanneFont) element);
			} else if (element instanceof BooleanValue) {
				result.setOpaque(((BooleanValue) element).getValue());
			} else {
				throw unknownElement(element);
			}
		}

		return result;
	}
}
