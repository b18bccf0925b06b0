package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.ShapeFactory;

/**
 * PaintConfig for a chained painter. Contains a layout spec and a fixed painter.
 */
public class ChainedPaintConfig extends PaintConfig {

	/** Serialization Version UID. */
	private static final long serialVersionUID = 1L;

	// ---------------------------------------------------------------------------------------------------------------------
	// instance data

	/** shape */
	protected ShapeFactory layout;

	/** painter */
	protected Painter painter;

	// ---------------------------------------------------------------------------------------------------------------------
	// getter & setter

	public ShapeFactory getLayout() {
		return layout;
	}

	public void setLayout(ShapeFactory layout) {
		this.layout = layout;
	}

	public Painter getPainter() {
		return painter;
	}

	public void setPainter(Painter painter) {
		this.painter = painter;
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// lifecycle

	@Override
	public ChainedPaintConfig clone() {
		return (ChainedPaintConfig) super.clone();
	}
}
