package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.PaintLayer;
import de.gardarix.util.integrated.CodeGroup;

/**
 * An image painter defined in a theme for one paint layer (background, foreground or border).
 */
@CodeGroup("cezanne-core")
public class LayeredPainter extends LayerElement {

	/**
	 * Adds nothing to LayerElement; the type alone marks an image painter.
	 */
	public LayeredPainter(PaintLayer layer, Object painter) {
		super(layer, painter);
	}
}
