/*
 * OverlayLayout subclass that is to hold the OverlayLayout it replaces, exposed through getLayout
 * for unscaling. Every constructor call throws UnsupportedOperationException, which reaches the
 * caller of wrapLayout for OverlayLayouts.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.OverlayLayout;

@CodeGroup("cezanne-core")
public class ScalingOverlayLayout extends OverlayLayout implements LayoutManagerProvider {
	private static final long serialVersionUID = 1L;

	protected OverlayLayout originalLayout;
	
	protected boolean wrapped;
	
	protected float scaleFactor;
	
	public ScalingOverlayLayout(OverlayLayout original, Container target) {
		super(null);
		throw new UnsupportedOperationException();
	}
	
	@Override
	public LayoutManager getLayout() {
		// A layout not marked as wrapped has no original to give back, so null is returned and
		// unscaleContainer leaves it.
		if (!wrapped) return null;
		resetScale();
		return originalLayout;
	}
	
	protected void resetScale() {
		scaleFactor = 0;
	}
	
}
