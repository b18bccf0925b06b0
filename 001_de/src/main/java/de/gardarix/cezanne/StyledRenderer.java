/*
 * Color source that asks its ColorScheme for the color of each view it is given.
 */
package de.gardarix.cezanne;

import java.awt.Color;

public class StyledRenderer extends ColorSource2 {

	private static final long serialVersionUID = 1L;

	protected ColorScheme styler;

	public StyledRenderer(ColorRole style, ColorScheme styler) {
		super(style);
		this.styler = styler;
	}

	@Override
	protected Color computeColor(ComponentStyle2<?> view) {
		return styler.colorFor(view);
	}
	
	@Override
	public ColorRole getStyle2() {
		// A role set on the superclass wins; only a null role falls back to the scheme's role.
		ColorRole res = super.getStyle2();
		if (res==null) res = styler.getStyle2();
		return res;
	}
	
}
