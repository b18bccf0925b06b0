/*
 * SpringLayout subclass that exposes a stored SpringLayout through getLayout so LayoutScaler can
 * restore it. Its constructor always throws UnsupportedOperationException, so wrapLayout's
 * SpringLayout branch raises that exception.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.SpringLayout;

@CodeGroup("cezanne-core")
public class ScalingSpringLayout extends SpringLayout implements LayoutManagerProvider {
	
	protected SpringLayout originalLayout;
	
	protected boolean wrapped;
	
	protected float scaleFactor;
	
	public ScalingSpringLayout(SpringLayout original, Container target) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public LayoutManager getLayout() {
		// Returns null unless wrapped; otherwise it clears scaleFactor to zero and returns the
		// stored original.
		if (!wrapped) return null;
		resetScale();
		return originalLayout;
	}
	
	protected void resetScale() {
		scaleFactor = 0;
	}

}
