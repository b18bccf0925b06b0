/*
 * An empty border whose four insets are recomputed from the component's scaling each time insets
 * are requested with a component. The unscaled values are kept in scaledInsets, while the
 * inherited top, left, bottom and right fields hold the last scaled result, which EmptyBorder then
 * reports.
 */
package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

@CodeGroup("cezanne-core")
public class ScaledEmptyBorder extends EmptyBorder implements WrappedBorder {
	
	private static final long serialVersionUID = 1L;
	protected Border inner;
	protected Insets scaledInsets;

	public ScaledEmptyBorder(int top, int left, int bottom, int right) {
		super(top, left, bottom, right);
		initialize();
	}
	
	/**
	 * Starts from zero insets, then copies the wrapped border's insets into the fields before
	 * initialize runs, so scaledInsets captures the unscaled values.
	 */
	public ScaledEmptyBorder(EmptyBorder wrap) {
		super(0, 0, 0, 0);
		inner = wrap;
		Insets i = wrap.getBorderInsets();
		top = i.top;
		left = i.left;
		bottom = i.bottom;
		right = i.right;
		initialize();
	}
	
	protected CezanneScaling getScaling(Component c) {
		return CezanneScaling.getContextScaling(c);
	}
	
	protected void initialize() {
		scaledInsets = new Insets(top, left, bottom, right);
	}
	
	@Override
	public Border getWrappedBorder() {
		return inner;
	}
	
	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		// Refreshes the inherited fields first so the superclass copies the scaled values into i.
		// The no-argument getBorderInsets returns whatever was computed last.
		updateInsets(c);
		return super.getBorderInsets(c, i);
	}
	
	protected void updateInsets(Component c) {
		CezanneScaling cs = getScaling(c);
		top = cs.scaleValue(scaledInsets.top, 0);
		left =	cs.scaleValue(scaledInsets.left, 0);
		bottom = cs.scaleValue(scaledInsets.bottom, 0);
		right =	cs.scaleValue(scaledInsets.right, 0);
	}

}
