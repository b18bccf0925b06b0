package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneFont;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneStateInfo;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.PainterTransform;
import de.gardarix.cezanne.RuleTable;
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

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Purpose:
 * </p>
 * Handler creating {@link CezanneStyle}s.
 * <p>
 * Properties:
 * </p>
 * <ul>
 * <li>NestedElements: {@link CezanneStateInfo}, {@link ThemeStateInfo}, {@link CezanneColor},
 *     {@link NamedScope}, {@link CezanneFont}, {@link CezanneGraphicsUtils}, {@link Insets},
 *     {@link BooleanValue}, {@link RuleTable}, {@link LayerPainter}</li>
 * </ul>
 * @see CezanneStyle
 * @see CezanneStateInfo
 */
@CodeGroup("cezanne-core")
public class StyleHandler extends AbstractElementHandler<CezanneStyle> {

	// Texts used by this handler, stored encoded
	private static final String[] attributeNames = { decode(""), decode(""), decode(""), decode("") };

	/** Constructor. */
	public StyleHandler() {
		super(attributeNames[3], true, true, true);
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
			switch (index % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 47;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 56;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/** {@inheritDoc} */
	@Override
	public CezanneStyle parse(final CezanneThemeParserHandler handler, final String name, CezanneId id,
			final CezanneStyle base, final List<ElementAttribute> attributes) throws CezanneThemeParsingException {

		PainterTransform basedOn = null;
		for (ElementAttribute attr : attributes) {
			if (attr.getName() == attributeNames[0]) {
				final CezanneId baseId = handler.getIdFactory().createId(attr.getValue());
				basedOn = handler.resolveReference(baseId, PainterTransform.class);
			} else {
				throw unknownAttribute(attr);
			}
		}
		if (basedOn != null && base == null) {
			throw new CezanneThemeParsingException(attributeNames[1]);
		}

		CezanneStyle result;
		if (base != null) {
			result = base.deriveChild(basedOn);
		} else {
			result = new CezanneStyle();
		}
		result.setId(id);

		return result;
	}

	/**
	 * Not supported; styles are always parsed together with their attributes.
	 * 
	 * @param handler A theme parser handler.
	 * @param name An element identifier.
	 * @param id CezanneID of the element.
	 * @param base An <em>optional</em> style on which the current style is based.
	 * @return Never returns.
	 * @throws UnsupportedOperationException Always.
	 */
	@Override
	public CezanneStyle parse(final CezanneThemeParserHandler handler, final String name, final CezanneId id,
			final CezanneStyle base) throws CezanneThemeParsingException {

		throw new UnsupportedOperationException(attributeNames[2]);
	}
	
	/** {@inheritDoc} */
	@Override
	protected CezanneStyle parseContent(final CezanneThemeParserHandler handler, final String name, final CezanneId id,
			final CezanneStyle result, final List<Object> content) throws CezanneThemeParsingException {

		final List<ThemeStateInfo> stateProvider = new ArrayList<ThemeStateInfo>();

		for (Object element : content) {
			if (element instanceof ThemeStateInfo) {
				stateProvider.add((ThemeStateInfo) element);
			} else if (element instanceof CezanneStateInfo) {
				final CezanneStateInfo state = (CezanneStateInfo) element;
				final CezanneStateInfo original = result.getStateInfo(state.getComponentState());
				if (original == null) {
					result.addStateInfo((CezanneStateInfo) element);
				} else {
					original.merge(state);
				}
			} else if (element instanceof CezanneColor) {
				result.setColor((CezanneColor) element);
			} else if (element instanceof NamedScope) {
				final String scopeName = ((NamedScope) element).getName();
				if (scopeName == null && ((NamedScope) element).resolveValue() instanceof Insets) {
					result.setPadding((Insets) ((NamedScope) element).resolveValue());
				} else {
					result.putHolder(scopeName, ((NamedScope) element).getHolder());
				}
			} else if (element instanceof CezanneFont) {
				result.setFont((CezanneFont) element);
			} else if (element instanceof CezanneGraphicsUtils) {
				result.setGraphicsUtils((CezanneGraphicsUtils) element);
			} else if (element instanceof Insets) {
				result.setPadding((Insets) element);
			} else if (element instanceof BooleanValue) {
				result.setOpaque(((BooleanValue) element).getValue());
			} else if (element instanceof RuleTable) {
				result.setLayout((RuleTable) element);
			} else if (element instanceof LayerPainter) {
				result.setPainter(((LayerPainter) element).getLayer(), ((LayerPainter) element).getPainter());
			} else {
				throw unknownElement(element);
			}
		}

		// resolve states referring to other states until no more can be resolved
		while (stateProvider.size() > 0) {
			boolean hasMatch = false;
			for (int counter = 0; counter < stateProvider.size(); ++counter) {
				final ThemeStateInfo oldStateInfo = stateProvider.get(counter);
				final CezanneStateInfo originalState = result.getStateInfo(oldStateInfo.getValue());
				if (originalState == null) {
					continue;
				}
				final CezanneStateInfo newState = originalState.deriveChild(null);
				newState.getFont().setParent(originalState.getFont());
				newState.setComponentState(oldStateInfo.getComponentState());

				result.addStateInfo(newState);
				stateProvider.remove(counter);
				hasMatch = true;
				break;
			}
			if (hasMatch == false) {
				break;
			}
		}
		return result;
	}
}
