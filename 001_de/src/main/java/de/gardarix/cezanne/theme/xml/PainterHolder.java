package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.Codecs;
import de.gardarix.cezanne.painter.Painter;

/**
 * The painter a theme defines for one painting layer (background, foreground or border).
 */
public class PainterHolder {

	protected final Codecs colorType;

	protected Painter painter;

	/**
	 * colorType is fixed at construction; only the painter can be replaced afterwards.
	 */
	public PainterHolder(Codecs colorType, Painter painter) {
		this.colorType = colorType;
		this.painter = painter;
	}

	public Painter getPainter() {
		return painter;
	}

	public void setPainter(Painter painter) {
		this.painter = painter;
	}
}
