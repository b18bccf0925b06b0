package de.gardarix.cezanne.scaling.border;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

@CodeGroup("cezanne-core")
public class ScaledCompoundBorder extends CompoundBorder implements WrappedBorder {
	private static final long serialVersionUID = 1L;
	protected Border inner;

	/**
	 * Creates a compound border with null inside and outside borders.
	 */
	public ScaledCompoundBorder() {
		super();
	}

	/**
	 * Creates a compound border with the specified borders.
	 * 
	 * @param outsideBorder
	 *            the outside border
	 * @param insideBorder
	 *            the inside border
	 */
	public ScaledCompoundBorder(Border outsideBorder, Border insideBorder) {
		super(outsideBorder, insideBorder);
	}

	public ScaledCompoundBorder(CompoundBorder orig, Border outsideBorder, Border insideBorder) {
		super(outsideBorder, insideBorder);
		inner = orig;
	}

	@Override
	public Border getWrappedBorder() {
		return inner;
	}
}
