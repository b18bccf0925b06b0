/*
 * Builds a PaintableRegion from one element. parse reads a single insets attribute and creates the
 * region for the handler's current theme, then parseContent attaches exactly one nested
 * ImagePainter to that region and returns it.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.PaintableRegion;
import de.gardarix.cezanne.painter.ImagePainter;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Insets;
import java.util.List;

@CodeGroup("cezanne-core")
public class InsetsHandler extends AbstractElementHandler<PaintableRegion> {

	private static final String[] names;

	// the names are stored xor-encoded and decoded once on class load
	static {
		final String[] encoded = { "", "", "", "" };
		final int[] key = { 104, 10, 25, 69, 10 };
		names = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char)(chars[j] ^ key[j % 5]);
			}
			names[i] = new String(chars).intern();
		}
	}

	public InsetsHandler() {
		super(names[2], false, false, true);
	}

	@Override
	public PaintableRegion parse(final CezanneThemeParserHandler pHandler,
			final String pElementName, final CezanneId pId,
			final PaintableRegion pCurrent, final List<ElementAttribute> pAttributes)
			throws CezanneThemeParsingException {

		// Stays null when the insets attribute is absent, and the region is then created with null
		// insets; a repeated attribute keeps the last value.
		Insets insets = null;

		for (final ElementAttribute attr : pAttributes) {
			final String name = attr.getName();

			if (name == names[3]) {
				insets = attr.getInsets();
			} else {
				throw unexpectedAttribute(attr);
			}
		}

		return new PaintableRegion(pHandler.getTheme(), insets);
	}

	@Override
	protected PaintableRegion parseContent(final CezanneThemeParserHandler pHandler,
			final String pElementName, final CezanneId pId, final PaintableRegion pCurrent,
			final List<Object> pContentElements) throws CezanneThemeParsingException {
		// Needs exactly one child, and it must be an ImagePainter. Zero children, several, or
		// another type all fail with a message that puts this element's name between names[0] and
		// names[1].
		if ((pContentElements.size() == 1)
				&& (pContentElements.get(0) instanceof ImagePainter)) {
			pCurrent.setImagePainter((ImagePainter)pContentElements.get(0));
		} else {
			throw new CezanneThemeParsingException(names[0] + getElementName() + names[1]);
		}

		return pCurrent;
	}
}
