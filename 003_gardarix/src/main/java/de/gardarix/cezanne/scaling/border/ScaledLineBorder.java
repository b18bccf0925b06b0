/*
 * A line border whose thickness follows the component's scaling. The unscaled thickness is kept in
 * baseThickness, and the inherited thickness field is overwritten with the scaled value before
 * LineBorder computes insets or paints, so the superclass code does all the drawing.
 */
package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

@CodeGroup("cezanne-core")
public class ScaledLineBorder extends LineBorder implements WrappedBorder {
	
	private static final long serialVersionUID = 1L;
	protected Border inner;
	protected int baseThickness;
	
	public ScaledLineBorder(Color color, int thickness, boolean roundedCorners) {
		super(color, thickness, roundedCorners);
		initialize();
	}
	
	public ScaledLineBorder(LineBorder wrap) {
		super(wrap.getLineColor(), wrap.getThickness(), wrap.getRoundedCorners());
		inner = wrap;
		initialize();
	}
	
	protected CezanneScaling getScaling(Component c) {
		return CezanneScaling.getContextScaling(c);
	}

	/**
	 * Runs after the superclass constructor has set thickness, so it captures the unscaled value
	 * once. Later scaling always starts from that value, not from the last result.
	 */
	protected void initialize() {
		baseThickness = thickness;
	}

	@Override
	public Border getWrappedBorder() {
		return inner;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		updateThickness(c);
		return super.getBorderInsets(c, i);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Both insets and painting rescale first, so each uses the thickness for the component
		// currently passed in.
		updateThickness(c);
		super.paintBorder(c, g, x, y, width, height);
	}
	
	protected void updateThickness(Component c) {
		CezanneScaling cs = getScaling(c);
		thickness = cs.scaleValue(baseThickness, 0);
	}
	
}
