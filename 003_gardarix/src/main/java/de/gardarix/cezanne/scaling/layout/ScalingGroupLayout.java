/*
 * GroupLayout subclass meant to carry the GroupLayout it replaces for LayoutScaler. Its
 * constructor throws UnsupportedOperationException on every call, so the GroupLayout branch of
 * wrapLayout raises that exception.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.GroupLayout;

@CodeGroup("cezanne-core")
public class ScalingGroupLayout extends GroupLayout implements LayoutManagerProvider {
	
	protected GroupLayout originalLayout;
	
	protected boolean wrapped;
	
	protected float scaleFactor;
	
	public ScalingGroupLayout(GroupLayout original, Container target) {
		super(null);
		throw new UnsupportedOperationException();
	}
	
	@Override
	public LayoutManager getLayout() {
		// Returns null unless wrapped; otherwise it zeroes scaleFactor and returns the stored
		// original.
		if (!wrapped) return null;
		resetScale();
		return originalLayout;
	}
	
	protected void resetScale() {
		scaleFactor = 0;
	}
	
}
