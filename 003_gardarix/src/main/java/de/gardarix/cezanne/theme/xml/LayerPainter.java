package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Value object, that contains a {@link de.gardarix.cezanne.painter.CezannePainter} and the target {@link de.gardarix.cezanne.PaintLayer}
 * the painter is targeted to.
 */
@CodeGroup("cezanne-core")
public class LayerPainter {
	/**
	 * The paint layer
	 */
	protected PaintLayer layer;

	/**
	 * The painter
	 */
	protected CezannePainter painter;

	/**
	 * Constructs a new layer painter container.
	 * @param layer the paint layer
	 * @param painter the painter
	 */
	public LayerPainter(PaintLayer layer, CezannePainter painter) {
		this.layer = layer;
		this.painter = painter;
	}

	/**
	 * Retrieves the paint layer
	 */
	public PaintLayer getLayer() {
		return layer;
	}

	/**
	 * Retrieves the painter
	 */
	public CezannePainter getPainter() {
		return painter;
	}

	/**
	 * Sets a new painter for this layer painter
	 * @param painter the painter
	 */
	public void setPainter(CezannePainter painter) {
		this.painter = painter;
	}
}
