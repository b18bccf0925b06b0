/*
 * Builds an ElementGroup from one element and its nested items, starting from pCurrent when one is
 * given. parse only prepares the group; parseContent collects the child ElementItems and adds
 * them.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.util.ElementGroup;
import de.gardarix.cezanne.util.ElementItem;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ElementGroupHandler extends AbstractElementHandler<ElementGroup> {

	private static final String name;

	// the name is stored xor-encoded and decoded once on class load
	static {
		final char[] chars = "".toCharArray();
		final int[] key = { 127, 35, 35, 49, 113 };
		for (int j = 0; j < chars.length; j++) {
			chars[j] = (char)(chars[j] ^ key[j % 5]);
		}
		name = new String(chars).intern();
	}

	public ElementGroupHandler() {
		super(name, false, true, true);
	}

	@Override
	public ElementGroup parse(final CezanneThemeParserHandler pHandler,
			final String pElementName, final CezanneId pId, final ElementGroup pCurrent,
			final List<ElementAttribute> pAttributes) throws CezanneThemeParsingException {
		// Works on a clone of pCurrent instead of returning pCurrent itself.
		if (pCurrent != null) {
			return pCurrent.clone();
		}
		return new ElementGroup();
	}

	@Override
	protected ElementGroup parseContent(final CezanneThemeParserHandler pHandler,
			final String pElementName, final CezanneId pId, final ElementGroup pCurrent,
			final List<Object> pContentElements) throws CezanneThemeParsingException {
		final List<ElementItem> content = new ArrayList<ElementItem>();
		// Every child must be an ElementItem; anything else aborts with an unexpected-content
		// error.
		for (final Object item : pContentElements) {
			if (item instanceof ElementItem) {
				content.add((ElementItem)item);
			} else {
				throw unexpectedContent(item);
			}
		}
		// With no children nothing is copied: pCurrent is returned as given, or the shared
		// ElementGroup.EMPTY when there is none.
		if (content.size() == 0) {
			if (pCurrent != null) {
				return pCurrent;
			}
			return ElementGroup.EMPTY;
		}

		ElementGroup group;
		// Items go into a new group, or into a clone of pCurrent, so addItems never touches
		// pCurrent itself.
		if (pCurrent == null) {
			group = new ElementGroup(content);
		} else {
			group = pCurrent.clone();
			group.addItems(content);
		}
		return group;
	}
}
