/*
 * Horizontal slider whose preferred width is fixed by the constructor while its height still comes
 * from the look and feel. Its orientation is locked to the value given at construction: both
 * orientation overrides substitute the stored value, so a container applying its own orientation
 * to children cannot change it.
 */
package de.gardarix.iconbook.view;

import java.awt.ComponentOrientation;
import java.awt.Dimension;

import javax.swing.JSlider;

public class FixedWidthSlider extends JSlider {
	public FixedWidthSlider(int width, ComponentOrientation orientation) {
		super(HORIZONTAL);
		this.width = width;
		this.orientation = orientation;

		// The overrides pass their argument through while the field is still null, which is why
		// the fixed value is applied explicitly here.
		super.setComponentOrientation(this.orientation);
		super.applyComponentOrientation(this.orientation);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension superSize = super.getPreferredSize();
		superSize.width = width;
		return superSize;
	}

	@Override
	public void applyComponentOrientation(ComponentOrientation o) {
		super.applyComponentOrientation(null != this.orientation ? this.orientation : o);
	}

	@Override
	public void setComponentOrientation(ComponentOrientation o) {
		super.setComponentOrientation(null != this.orientation ? this.orientation : o);
	}

	protected int width;
	protected ComponentOrientation orientation;

	private static final long serialVersionUID = 1L;
}
