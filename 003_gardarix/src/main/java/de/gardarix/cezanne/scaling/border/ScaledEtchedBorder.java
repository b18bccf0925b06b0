/*
 * Paints an etched border whose insets and lines follow the component's scaling, delegating both
 * to a BevelPainter picked by the etch type. When built from an EtchedBorder, it copies the type
 * and both colors and keeps the original for getWrappedBorder. Other constructors leave that
 * reference null.
 */
package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Scaled version of {@link javax.swing.border.EtchedBorder EtchedBorder}
 * 
 */
@CodeGroup("cezanne-core")
public class ScaledEtchedBorder extends EtchedBorder implements WrappedBorder {

	private static final long serialVersionUID = 1L;

	protected Border inner;

	public ScaledEtchedBorder(int etchType) {
		super(etchType);
		initialize();
	}

	public ScaledEtchedBorder(Color highlight, Color shadow) {
		super(highlight, shadow);
		initialize();
	}

	public ScaledEtchedBorder(int etchType, Color highlight, Color shadow) {
		super(etchType, highlight, shadow);
		initialize();
	}

	public ScaledEtchedBorder(EtchedBorder wrapped) {
		super(wrapped.getEtchType(), wrapped.getHighlightColor(), wrapped.getShadowColor());
		inner = wrapped;
		initialize();
	}

	protected CezanneScaling getScaling(Component c) {
		return CezanneScaling.getContextScaling(c);
	}

	/**
	 * Empty here and called last by each constructor, after inner is set.
	 */
	protected void initialize() {
		
	}

	@Override
	public Border getWrappedBorder() {
		return inner;
	}

	/**
	 * Only RAISED gives the raised painter; LOWERED and any other value give the lowered one.
	 */
	protected BevelPainter getPainter() {
		return etchType == RAISED ? BevelPainter.RAISED_ETCHED : BevelPainter.LOWERED_ETCHED;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		return getPainter().getInsets(getScaling(c), i);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// An etched border has one highlight and one shadow color, so the two inner color slots
		// the painter takes are passed as null. The getters taking c derive missing colors from
		// the component.
		getPainter().paint(g, x, y, width, height, getScaling(c), 
				getHighlightColor(c), null, getShadowColor(c), null);
	}

}
