/*
 * BoxLayout subclass that keeps the BoxLayout it replaces, so that LayoutScaler.unscaleContainer
 * can restore it. Only the wrapping constructor sets wrapped. The other constructor builds its own
 * BoxLayout, and getLayout then returns null.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;

@CodeGroup("cezanne-core")
public class ScalingBoxLayout extends BoxLayout implements LayoutManagerProvider {
	private static final long serialVersionUID = 1L;

	protected BoxLayout originalLayout;
	
	protected boolean wrapped;
	
	protected float scaleFactor;
	
	public ScalingBoxLayout(Container target, int axis) {
		super(target, axis);
		setOriginalLayout(new BoxLayout(target, axis), target);
	}
	
	public ScalingBoxLayout(BoxLayout original, Container target) {
		super(target, original.getAxis());
		setOriginalLayout(original, target);
		wrapped = true;
	}
	
	protected void setOriginalLayout(BoxLayout original, Container target) {
		this.originalLayout = original;
	}
	
	@Override
	public LayoutManager getLayout() {
		// Before handing back the original, scaleFactor is reset to zero.
		if (!wrapped) return null;
		resetScale();
		return originalLayout;
	}
	
	protected void resetScale() {
		scaleFactor = 0;
	}

}
