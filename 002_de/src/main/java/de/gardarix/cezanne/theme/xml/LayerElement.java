package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.PaintLayer;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A painter defined in a theme for one paint layer of a component.
 */
@CodeGroup("cezanne-core")
public class LayerElement {

	protected final PaintLayer layer;
	/**
	 * Not final, but this class offers no setter for it.
	 */
	protected Object painter;

	/**
	 * The layer is fixed for the element's lifetime.
	 */
	public LayerElement(PaintLayer layer, Object painter) {
		this.layer = layer;
		this.painter = painter;
	}

	public PaintLayer getLayer() {
		return layer;
	}

	public Object getPainter() {
		return painter;
	}
}
