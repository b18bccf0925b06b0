package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A parsed painter together with the {@link PaintLayer} it is meant for.
 */
@CodeGroup("cezanne-core")
public class PainterDefinition {
	protected final PaintLayer target;
	protected final CezannePainter painter;

	/**
	 * Both values are stored as given; neither is checked for null.
	 */
	public PainterDefinition(PaintLayer target, CezannePainter painter) {
		this.target = target;
		this.painter = painter;
	}

	public PaintLayer getTarget() {
		return target;
	}

	public CezannePainter getPainter() {
		return painter;
	}
}
