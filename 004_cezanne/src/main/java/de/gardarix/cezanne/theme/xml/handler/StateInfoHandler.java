/*
 * Parses a state-info element that sets style values for one component state. parse starts from a
 * copy of the parent state info, or from a new one, and applies the component state. When a base
 * state is named, parse instead returns an InheritingStateInfo that records only the two states.
 * parseChildren fills an ordinary state info with painters, colors, parameters, fonts and wrapped
 * values. An inheriting one must have no children, because StyleHandler later builds its content
 * from the base state.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneFont;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneStateInfo;
import de.gardarix.cezanne.StyleCopier;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.cezanne.theme.xml.InheritingStateInfo;
import de.gardarix.cezanne.theme.xml.NamedParameter;
import de.gardarix.cezanne.theme.xml.PainterDefinition;
import de.gardarix.cezanne.theme.xml.WrappedValue;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * The Class StateInfoHandler.
 */
@CodeGroup("cezanne-core")
public class StateInfoHandler extends ElementDefinition<CezanneStateInfo> {
	/** Element name and attribute names. */
	private static final String ATTRIBUTE_NAMES[];

	static {
		final String[] encoded = { "", "", "" };
		final String[] decoded = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			int position = 0;

			// each character is XORed with a mask that repeats every five characters
			while (position < chars.length) {
				final int mask;

				switch (position % 5) {
				case 0:
					mask = 14;
					break;

				case 1:
					mask = 5;
					break;

				case 2:
					mask = 88;
					break;

				case 3:
					mask = 55;
					break;

				default:
					mask = 62;
					break;
				}

				chars[position] = (char) (chars[position] ^ mask);
				position++;
			}

			decoded[index] = new String(chars).intern();
		}

		ATTRIBUTE_NAMES = decoded;
	}

	/**
	 * Instantiates a new state info handler.
	 */
	public StateInfoHandler() {
		super(ATTRIBUTE_NAMES[2], false, true, true);
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.theme.xml.ElementDefinition#parse(de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String, de.gardarix.cezanne.CezanneId, java.lang.Object, java.util.List)
	 */
	@Override
	public CezanneStateInfo parse(final CezanneThemeParserHandler handler,
			final String parseContext, final CezanneId resid,
			CezanneStateInfo parent, final List<ElementAttribute> attributes)
			throws CezanneThemeParsingException {
		final CezanneStateInfo stateInfo;
		// 0xFFFFFF marks that no base state was given
		int baseState = 0xFFFFFF;

		if (parent != null) {
			// With a parent, the state info is derived from it using a null StyleCopier; without a
			// parent a new instance is used.
			stateInfo = parent.derive((StyleCopier) null);
		} else {
			stateInfo = new CezanneStateInfo();
		}

		for (final ElementAttribute attr : attributes) {
			final String name = attr.getName();

			// Both attributes are parsed by the state format of the theme's loading configuration,
			// so their syntax is set by that configuration and not by this handler.
			if (name == ATTRIBUTE_NAMES[1]) {
				stateInfo.setComponentState(handler.getTheme().getLoadingConfiguration()
						.getStateFormat().parseStates(attr.getValue()));
			} else if (name == ATTRIBUTE_NAMES[0]) {
				baseState = handler.getTheme().getLoadingConfiguration()
						.getStateFormat().parseStates(attr.getValue());
			} else {
				throw unexpectedAttribute(attr);
			}
		}

		// Once a base state is given, only the component state is kept, and anything derived from
		// the parent stays behind in the discarded stateInfo.
		if (baseState != 0xFFFFFF) {
			return new InheritingStateInfo(stateInfo.getComponentState(),
					baseState);
		}

		return stateInfo;
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.theme.xml.ElementDefinition#parseChildren(de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String, de.gardarix.cezanne.CezanneId, java.lang.Object, java.util.List)
	 */
	@Override
	protected CezanneStateInfo parseChildren(final CezanneThemeParserHandler handler, final String parseContext,
			final CezanneId resid, final CezanneStateInfo value,
			final List<Object> elements) throws CezanneThemeParsingException {
		// An inheriting state info takes its content from its base state, so any child element is
		// rejected and the first one is reported.
		if (value instanceof InheritingStateInfo) {
			if (elements.size() > 0) {
				throw unexpectedElement(elements.get(0));
			} else {
				return value;
			}
		}

		// Children are applied in document order to the same instance that is returned, and a
		// child of any other type stops parsing.
		for (final Object element : elements) {
			if (element instanceof PainterDefinition) {
				final PainterDefinition painter = (PainterDefinition) element;

				// A painter is stored under its target.
				value.setPainter(painter.getTarget(), painter.getPainter());
			} else if (element instanceof CezanneColor) {
				value.addColor((CezanneColor) element);
			} else if (element instanceof NamedParameter) {
				final NamedParameter parameter = (NamedParameter) element;

				value.setParameter(parameter.getName(), parameter.getHolder());
			} else if (element instanceof CezanneFont) {
				value.setFont((CezanneFont) element);
			} else if (element instanceof WrappedValue) {
				value.applyValue(((WrappedValue) element).getValue());
			} else {
				throw unexpectedElement(element);
			}
		}

		return value;
	}
}
