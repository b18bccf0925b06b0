package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.PainterTransform;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A mask painter configuration contains the required (and optional) information
 * for the mask painter to work properly.
 */
@CodeGroup("cezanne-core")
public class MaskPainterConfig extends PainterConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * Defines the mask to apply to the given
	 * {@link #painter}.
	 *
	 * @see #setMask(PainterTransform)
	 */
	protected PainterTransform mask;
	/**
	 * Defines the delegating painter for this mask painter.
	 *
	 * @see #setPainter(CezannePainter)
	 */
	protected CezannePainter painter;

	/**
	 * @return the mask
	 */
	public PainterTransform getMask() {
		return mask;
	}

	/**
	 * @param mask
	 *            the mask to set
	 */
	public void setMask(PainterTransform mask) {
		this.mask = mask;
	}

	/**
	 * @return the painter
	 */
	public CezannePainter getPainter() {
		return painter;
	}

	/**
	 * @param painter
	 *            the painter to set
	 */
	public void setPainter(CezannePainter painter) {
		this.painter = painter;
	}

	@Override
	public MaskPainterConfig clone() {
		return (MaskPainterConfig) super.clone();
	}
}
