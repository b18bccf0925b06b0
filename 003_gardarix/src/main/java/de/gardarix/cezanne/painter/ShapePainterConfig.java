package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.ShapeProvider;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ShapePainterConfig extends PainterConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * Provides the path shape for the combination of this shape painter.
	 *
	 * @see #setShape(ShapeProvider)
	 */
	protected ShapeProvider shape;
	/**
	 * Provides the delegating cezanne painter that shall apply within the bounds of
	 * the shape given by {@link #shape}.
	 *
	 * @see #setPainter(CezannePainter)
	 */
	protected CezannePainter painter;

	/**
	 * @return the shape
	 */
	public ShapeProvider getShape() {
		return shape;
	}

	/**
	 * @param shape
	 *                the shape to set
	 */
	public void setShape(ShapeProvider shape) {
		this.shape = shape;
	}

	/**
	 * @return the painter
	 */
	public CezannePainter getPainter() {
		return painter;
	}

	/**
	 * @param painter
	 *                the painter to set
	 */
	public void setPainter(CezannePainter painter) {
		this.painter = painter;
	}

	@Override
	public ShapePainterConfig clone() {
		return (ShapePainterConfig) super.clone();
	}
}
