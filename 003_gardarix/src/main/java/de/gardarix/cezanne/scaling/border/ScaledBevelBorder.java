/*
 * Paints a bevel border whose insets and edges follow the scaling of the component it is drawn on,
 * by handing both jobs to a shared BevelPainter chosen from the bevel type. When built from an
 * existing BevelBorder, it copies that border's type and four colors and keeps the original so
 * getWrappedBorder can return it. The other constructors leave that reference null.
 */
package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Scaled version of {@link javax.swing.border.BevelBorder BevelBorder}
 * 
 */
@CodeGroup("cezanne-core")
public class ScaledBevelBorder extends BevelBorder implements WrappedBorder {

	private static final long serialVersionUID = 1L;

	/**
	 * The BevelBorder this one replaced, or null when the border was built directly from a type
	 * and colors.
	 */
	protected Border inner;

	public ScaledBevelBorder(int bevelType) {
		super(bevelType);
		initialize();
	}

	public ScaledBevelBorder(int bevelType, Color highlight, Color shadow) {
		super(bevelType, highlight, shadow);
		initialize();
	}

	public ScaledBevelBorder(int bevelType, Color highlightOuter, Color highlightInner, Color shadowOuter, Color shadowInner) {
		super(bevelType, highlightOuter, highlightInner, shadowOuter, shadowInner);
		initialize();
	}

	public ScaledBevelBorder(BevelBorder wrapped) {
		super(wrapped.getBevelType(), wrapped.getHighlightOuterColor(), wrapped.getHighlightInnerColor(),
				wrapped.getShadowOuterColor(), wrapped.getShadowInnerColor());
		inner = wrapped;
		initialize();
	}

	protected CezanneScaling getScaling(Component c) {
		return CezanneScaling.getContextScaling(c);
	}

	/**
	 * Empty here and called last by every constructor, after inner is set. An override runs before
	 * a subclass's own field initializers.
	 */
	protected void initialize() {

	}

	@Override
	public Border getWrappedBorder() {
		return inner;
	}

	/**
	 * Only RAISED picks the raised painter; every other type value, LOWERED included, gets the
	 * lowered one.
	 */
	protected BevelPainter getPainter() {
		return bevelType == RAISED ? BevelPainter.RAISED_BEVEL : BevelPainter.LOWERED_BEVEL;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		return getPainter().getInsets(getScaling(c), i);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// The getters taking c fall back to colors derived from the component when a color was not
		// given. The inner color of each pair is passed before the outer one.
		getPainter().paint(g, x, y, width, height, getScaling(c),
				getHighlightInnerColor(c), getHighlightOuterColor(c),
				getShadowInnerColor(c), getShadowOuterColor(c));
	}

}
