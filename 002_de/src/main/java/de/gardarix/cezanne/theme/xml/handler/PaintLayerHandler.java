/*
 * Three shared handlers, one each for the background, foreground and border layers, parse their
 * element by delegating to ImagePainterHandler. Each wraps the resulting ImagePainter in a
 * LayeredPainter tagged with the handler's PaintLayer. buildElement creates the painter from the
 * element's attributes, and buildWithChildren later hands the children to ImagePainterHandler for
 * that same painter. The three fields are declared above strings but assigned in the static block,
 * which runs after strings is initialised.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.painter.ImagePainter;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.LayeredPainter;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

@CodeGroup("cezanne-core")
public class PaintLayerHandler extends ThemeElementParser<LayeredPainter> {
	public final static PaintLayerHandler background;
	public final static PaintLayerHandler foreground;
	public final static PaintLayerHandler border;

	/**
	 * Index 2 names the background element, index 1 the foreground element, and index 0 the border
	 * element; buildElement also compares against index 0.
	 */
	private final static String[] strings = decode(new String[] {"ow|{", "&6~bwXl)lirj;oilfv", "~nujg{"});

	static {
		background = new PaintLayerHandler(strings[2], PaintLayer.BACKGROUND);
		foreground = new PaintLayerHandler(strings[1], PaintLayer.FOREGROUND);
		border = new PaintLayerHandler(strings[0], PaintLayer.BORDER);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Attributes

	protected PaintLayer layer;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	protected PaintLayerHandler(String name, PaintLayer layer) {
		super(name, false, false, true);

		this.layer = layer;
	}

	// the stored strings are XOR-masked with a repeating five-value key
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				// Same position-modulo-5 scheme as the other handlers but with its own keys;
				// character 8 gives 8 % 5 = 3 and uses key 95.
				switch (j % 5) {
					case 0:
						key = 103;
						break;
					case 1:
						key = 50;
						break;
					case 2:
						key = 122;
						break;
					case 3:
						key = 95;
						break;
					default:
						key = 60;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	@Override
	public LayeredPainter buildElement(CezanneThemeParserHandler cezanneThemeParserHandler, String namespaceUri, CezanneId ownerId, LayeredPainter currentObject, List<ElementAttribute> currentAttributes) throws CezanneThemeParsingException {

		// currentObject is ignored and null is passed, so every element starts a new ImagePainter.
		// Attribute checking is left to ImagePainterHandler.
		ImagePainter ip = ImagePainterHandler.instance.createElement(cezanneThemeParserHandler, namespaceUri, ownerId, null, currentAttributes);

		// the border layer defaults an unset flag to false
		if (getName().equalsIgnoreCase(strings[0]) && ip.getSettings().getPaintCenter() == null) {
			// The name test ignores case, and a value already set from the attributes is kept;
			// only null is replaced.
			ip.getSettings().setPaintCenter(Boolean.FALSE);
		}

		return new LayeredPainter(layer, ip);
	}

	@Override
	protected LayeredPainter buildWithChildren(CezanneThemeParserHandler cezanneThemeParserHandler, String namespaceUri, CezanneId ownerId, LayeredPainter currentObject, List<Object> children) throws CezanneThemeParsingException {
		// The cast relies on buildElement, which always wraps an ImagePainter. The call's return
		// value is discarded and the same LayeredPainter is returned.
		ImagePainterHandler.instance.buildWithChildren(cezanneThemeParserHandler, namespaceUri, ownerId, (ImagePainter) currentObject.getPainter(), children);
		return currentObject;
	}
}
