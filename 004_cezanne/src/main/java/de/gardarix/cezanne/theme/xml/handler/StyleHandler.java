/*
 * Builds a CezanneStyle from a style element. parse creates the style, either derived from the
 * incoming one together with an optional base style looked up by id, or new, and gives it the
 * resource id. parseChildren then folds the child values into that style. Plain state infos are
 * merged or added by component state. Inheriting state infos are resolved last, once all plain
 * states are present, by copying their base state under their own component state.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneFont;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneStateInfo;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.StyleCopier;
import de.gardarix.cezanne.ValueLookupTable;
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

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class StyleHandler.
 */
@CodeGroup("cezanne-core")
public class StyleHandler extends ElementDefinition<CezanneStyle> {
	/** Element name, attribute names and messages. */
	private static final String ATTRIBUTE_NAMES[];

	static {
		final String[] encoded = { "", "", "", "" };
		final String[] decoded = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			int position = 0;

			// each character is XORed with a mask that repeats every five characters
			while (position < chars.length) {
				final int mask;

				switch (position % 5) {
				case 0:
					mask = 58;
					break;

				case 1:
					mask = 23;
					break;

				case 2:
					mask = 21;
					break;

				case 3:
					mask = 105;
					break;

				default:
					mask = 108;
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
	 * Instantiates a new style handler.
	 */
	public StyleHandler() {
		super(ATTRIBUTE_NAMES[3], true, true, true);
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.theme.xml.ElementDefinition#parse(de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String, de.gardarix.cezanne.CezanneId, java.lang.Object, java.util.List)
	 */
	@Override
	public CezanneStyle parse(final CezanneThemeParserHandler handler,
			final String parseContext, final CezanneId resid,
			final CezanneStyle param,
			final List<ElementAttribute> attributes)
			throws CezanneThemeParsingException {
		StyleCopier baseStyle = null;

		for (final ElementAttribute attr : attributes) {
			final String name = attr.getName();

			if (name == ATTRIBUTE_NAMES[0]) {
				// The attribute value is resolved to an id through the handler's id scope and then
				// fetched as a StyleCopier.
				baseStyle = handler.getValue(handler.getIdScope().resolve(
						attr.getValue()), StyleCopier.class);
			} else {
				throw unexpectedAttribute(attr);
			}
		}

		// A base style can be used only when there is an incoming style to derive from; otherwise
		// parsing fails.
		if ((baseStyle != null) && (param == null)) {
			throw new CezanneThemeParsingException(ATTRIBUTE_NAMES[1]);
		}

		final CezanneStyle style;

		if (param != null) {
			// baseStyle is still null here when the attribute was absent, and derive receives it
			// as it is.
			style = param.derive(baseStyle);
		} else {
			style = new CezanneStyle();
		}

		// Every style returned carries the resource id passed in, whether it was derived or newly
		// created.
		style.setId(resid);

		return style;
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.theme.xml.ElementDefinition#parseWithoutAttributes(de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String, de.gardarix.cezanne.CezanneId, java.lang.Object)
	 */
	@Override
	public CezanneStyle parseWithoutAttributes(
			final CezanneThemeParserHandler handler,
			final String parseContext, final CezanneId resid,
			final CezanneStyle child) throws CezanneThemeParsingException {
		// This element cannot be parsed without attributes, so the call always fails with the
		// message from the table.
		throw new UnsupportedOperationException(ATTRIBUTE_NAMES[2]);
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.theme.xml.ElementDefinition#parseChildren(de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String, de.gardarix.cezanne.CezanneId, java.lang.Object, java.util.List)
	 */
	@Override
	protected CezanneStyle parseChildren(final CezanneThemeParserHandler handler,
			final String parseContext, final CezanneId resid,
			final CezanneStyle parent, final List<Object> elements)
			throws CezanneThemeParsingException {
		// Inheriting state infos are held back so that they are resolved only after all plain
		// state infos of this element are in the style.
		final List<InheritingStateInfo> inheritingElements = new ArrayList<InheritingStateInfo>();

		for (final Object element : elements) {
			// This test must come before the CezanneStateInfo test. StateInfoHandler returns
			// InheritingStateInfo as a CezanneStateInfo, so swapping the two tests would merge
			// inheriting entries as plain states.
			if (element instanceof InheritingStateInfo) {
				inheritingElements.add((InheritingStateInfo) element);
			} else if (element instanceof CezanneStateInfo) {
				final CezanneStateInfo stateInfo = (CezanneStateInfo) element;
				final CezanneStateInfo existingStateInfo = parent
						.getStateInfo(stateInfo.getComponentState());

				// A state info for a component state the style already has is merged into the
				// existing one instead of being added a second time.
				if (existingStateInfo == null) {
					parent.addStateInfo((CezanneStateInfo) element);
				} else {
					existingStateInfo.merge(stateInfo);
				}
			} else if (element instanceof CezanneColor) {
				parent.setColor((CezanneColor) element);
			} else if (element instanceof NamedParameter) {
				final NamedParameter parameter = (NamedParameter) element;

				// An unnamed parameter whose value is Insets sets the padding; every other
				// parameter is stored as a holder under its name.
				if ((parameter.getName() == null)
						&& (parameter.getValueFromHolder() instanceof Insets)) {
					parent.setPadding((Insets) parameter.getValueFromHolder());
				} else {
					parent.putHolder(parameter.getName(), parameter.getHolder());
				}
			} else if (element instanceof CezanneFont) {
				parent.setFont((CezanneFont) element);
			} else if (element instanceof CezanneGraphicsUtils) {
				parent.setGraphicsUtils((CezanneGraphicsUtils) element);
			} else if (element instanceof Insets) {
				parent.setPadding((Insets) element);
			} else if (element instanceof WrappedValue) {
				parent.applyValue(((WrappedValue) element).getValue());
			} else if (element instanceof ValueLookupTable) {
				parent.setSkin((ValueLookupTable) element);
			} else if (element instanceof PainterDefinition) {
				final PainterDefinition painter = (PainterDefinition) element;

				parent.setPainter(painter.getTarget(), painter.getPainter());
			} else {
				throw unexpectedElement(element);
			}
		}

		// Resolution repeats until every inheriting entry is placed or a full scan finds none
		// whose base state exists. This allows chains: if A inherits from B and B from C, one scan
		// adds B from C and a later scan adds A from B.
		while (inheritingElements.size() > 0) {
			boolean match = false;

			for (int i = 0; i < inheritingElements.size(); i++) {
				final InheritingStateInfo inheritingElement = inheritingElements
						.get(i);

				final CezanneStateInfo baseState = parent
						.getStateInfo(inheritingElement
								.getBaseState());

				// A base state that is missing now may appear once another inheriting entry is
				// resolved, so the entry stays in the list.
				if (baseState == null) {
					continue;
				}

				final CezanneStateInfo newState = baseState
						.derive((StyleCopier) null);
				newState.getFont()
						.setParent(baseState.getFont());
				newState.setComponentState(
						inheritingElement.getComponentState());

				parent.addStateInfo(newState);

				// Removing by index is safe because the inner loop ends right after. The rescan
				// starts at index 0 because the new state may be the base that an earlier entry
				// was waiting for.
				inheritingElements.remove(i);
				match = true; // restart the scan after each resolved element
				break;
			}

			if (!match) {
				break; // if nothing could be resolved,
						// leave the rest unresolved.
			}
		}

		// The same incoming style is returned, now holding all the child values.
		return parent;
	}
}
