/*
 * Turns one theme XML element into an ImagePainter in two phases. parse reads the attributes into
 * a fresh ImagePainterConfig and checks that scaling modes which need source insets have them. It
 * also builds a PhysicalCezanneImage when the image-source attribute is set. parseContent then
 * merges images from nested elements with that attribute image, takes at most one condition, and
 * writes both back into the config of the painter that parse returned.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.PhysicalCezanneImage;
import de.gardarix.cezanne.painter.ImagePainter;
import de.gardarix.cezanne.painter.ImagePainterConfig;
import de.gardarix.cezanne.painter.ImagePlacement;
import de.gardarix.cezanne.painter.ImageScaling;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ImagePainterHandler extends AbstractElementHandler<ImagePainter> {

	/**
	 * Decoded, interned attribute names and messages, indexed by position; parse and parseContent
	 * compare against these entries and report with them, so their order must match the indexes
	 * used below.
	 */
	private static final String[] names;

	// the names are stored xor-encoded and decoded once on class load
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "" };
		final int[] key = { 49, 28, 86, 28, 85 };
		names = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char)(chars[j] ^ key[j % 5]);
			}
			// Interning lets the handlers compare attribute names with == instead of equals.
			names[i] = new String(chars).intern();
		}
	}

	public ImagePainterHandler() {
		super(names[18], false, false, true);
	}

	@Override
	public ImagePainter parse(final CezanneThemeParserHandler pHandler,
			final String pElementName, final CezanneId pId,
			final ImagePainter pCurrent, final List<ElementAttribute> pAttributes)
			throws CezanneThemeParsingException {
		final ImagePainterConfig config = new ImagePainterConfig();
		String src = null, border = null, paintCenter = null;

		// Names are compared by reference, so a match needs the attribute name to be the same
		// interned instance. Any unmatched name aborts parsing, and a repeated attribute
		// overwrites the earlier value.
		for (final ElementAttribute attr : pAttributes) {
			final String name = attr.getName();

			if (name == names[13]) {
				src = attr.getValue();
			} else if (name == names[3]) {
				border = attr.getValue();
			} else if (name == names[2]) {
				paintCenter = attr.getValue();
			} else if (name == names[12]) {
				config.setSourceInsets(attr.getInsets());
			} else if (name == names[11]) {
				config.setDestinationInsets(attr.getInsets());
			} else if (name == names[8]) {
				config.setDestinationMargin(attr.getInsets());
			} else if (name == names[9]) {
				config.setPaintCenter(attr.getBoolean());
			} else if (name == names[6]) {
				config.setPlacement(parseTiling(attr));
			} else if (name == names[10]) {
				config.setHorizontalMode(parseScaling(attr));
			} else if (name == names[14]) {
				config.setVerticalMode(parseScaling(attr));
			} else if (name == names[17]) {
				config.setHorizontalSplits(attr.getIntArray());
			} else if (name == names[4]) {
				config.setVerticalSplits(attr.getIntArray());
			} else if (name == names[15]) {
				config.setEnabled(attr.getBoolean());
			} else {
				throw unexpectedAttribute(attr);
			}
		}
		// stretched or tiled modes cannot work without source insets
		boolean needsSource = false;
		switch (config.getHorizontalMode()) {
		case ANY:
		case TILE:
		case STRETCH:
			needsSource = true;
			break;
		}
		if (!needsSource) {
			switch (config.getVerticalMode()) {
			case ANY:
			case TILE:
			case STRETCH:
				needsSource = true;
				break;
			}
		}
		if (needsSource && (config.getSourceInsets() == null)) {
			throw new CezanneThemeParsingException(names[7]);
		}

		// border and paintCenter only feed the image built here; without the source attribute they
		// are reported as ignored rather than rejected.
		if (src != null) {
			config.setCezanneImage(new PhysicalCezanneImage(pHandler.getResourceContext(), src, border,
					paintCenter));
		} else {
			if (border != null) {
				reportIgnoredAttribute(names[16], border);
			}
			if (paintCenter != null) {
				reportIgnoredAttribute(names[5], paintCenter);
			}
		}

		return new ImagePainter(config);
	}

	@Override
	protected ImagePainter parseContent(final CezanneThemeParserHandler pHandler,
			final String pElementName, final CezanneId pId, final ImagePainter pCurrent,
			final List<Object> pContentElements) throws CezanneThemeParsingException {
		// Mutates the config of pCurrent, the painter built by parse, and returns that same
		// painter.
		final ImagePainterConfig config = pCurrent.getConfig();

		final List<CezanneImage> images = new ArrayList<CezanneImage>();
		// The attribute image comes first, so with src set and two nested images the list holds
		// three entries in that order.
		if (config.getCezanneImage() != null) {
			images.add(config.getCezanneImage());
		}
		for (final Object item : pContentElements) {
			if (item instanceof CezanneImage) {
				images.add((CezanneImage)item);
			} else if (item instanceof CezanneConditionContext) {
				// Only one condition is allowed; a second one fails with the message at names[0].
				if (config.getCondition() != null) {
					throw new CezanneThemeParsingException(names[0]);
				}
				config.setCondition((CezanneConditionContext)item);
			} else {
				throw unexpectedContent(item);
			}
		}
		if (images.size() == 0) {
			throw new CezanneThemeParsingException(names[1]);
		}

		CezanneImage image;
		// A single image is used as is; two or more are combined into one PhysicalCezanneImage
		// over the whole list.
		if (images.size() == 1) {
			image = images.get(0);
		} else {
			image = new PhysicalCezanneImage(pHandler.getResourceContext(), images);
		}
		config.setCezanneImage(image);

		return pCurrent;
	}

	protected ImagePlacement parseTiling(final ElementAttribute pAttribute)
			throws CezanneThemeParsingException {
		// Upper-cased with the invariant locale so the letter case used in the theme does not
		// matter. Any exception from ImagePlacement.parse becomes an invalid-value error for this
		// attribute.
		final String value = CezanneStrings.toUpperCaseInvariantLocale(pAttribute
				.getValue());
		try {
			return ImagePlacement.parse(value);
		} catch (final Exception ex) {
			throw invalidAttributeValue(pAttribute);
		}
	}

	protected ImageScaling parseScaling(final ElementAttribute pAttribute)
			throws CezanneThemeParsingException {
		final String value = CezanneStrings.toUpperCaseInvariantLocale(pAttribute
				.getValue());
		// Matches the upper-cased value against the ImageScaling constant names via valueOf; an
		// unknown name throws, and that becomes an invalid-value error naming the attribute.
		try {
			return ImageScaling.valueOf(CezanneStrings
					.toUpperCaseInvariantLocale(value));
		} catch (final Exception ex) {
			throw invalidAttributeValue(pAttribute);
		}
	}
}
