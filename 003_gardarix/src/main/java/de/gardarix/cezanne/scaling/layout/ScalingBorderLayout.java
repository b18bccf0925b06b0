package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * A {@link BorderLayout} whose gaps grow with the scaling of the container.
 */
@CodeGroup("cezanne-core")
public class ScalingBorderLayout extends BorderLayout implements LayoutManagerProvider {

	/**
	 * Gaps are kept twice: the base* fields hold the gaps as given, and the inherited gaps hold
	 * them scaled for the container at the last size or layout pass.
	 */
	private static final long serialVersionUID = 1L;

	protected int baseHgap;
	protected int baseVgap;

	/** The layout this one replaced, <code>null</code> if it was created directly. */
	protected BorderLayout originalLayout;

	public ScalingBorderLayout() {
		this(0, 0);
	}

	public ScalingBorderLayout(int hgap, int vgap) {
		super(hgap, vgap);
		this.baseHgap = hgap;
		this.baseVgap = vgap;
	}

	/**
	 * Only this setter records a new base gap. applyScale goes through super.setHgap, so a scaled
	 * value never becomes the base and gaps don't grow on every pass.
	 */
	@Override
	public void setHgap(int hgap) {
		baseHgap = hgap;
		super.setHgap(hgap);
	}

	@Override
	public void setVgap(int vgap) {
		baseVgap = vgap;
		super.setVgap(vgap);
	}

	/**
	 * Called before every size query and layout, so the gaps follow the container's current scale.
	 * Afterwards getHgap and getVgap return the scaled values, not the base ones.
	 */
	protected void applyScale(Container target) {
		super.setHgap(ScalingLayout.scale(target, baseHgap, 1));
		super.setVgap(ScalingLayout.scale(target, baseVgap, 2));
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		applyScale(target);
		return super.preferredLayoutSize(target);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		applyScale(target);
		return super.minimumLayoutSize(target);
	}

	@Override
	public void layoutContainer(Container target) {
		applyScale(target);
		super.layoutContainer(target);
	}


	/**
	 * Replaces the given layout of the container, taking over its gaps and the places of the components.
	 */
	public ScalingBorderLayout(BorderLayout original, Container target) {
		// Takes over the gaps the original holds, which become the base gaps here.
		this(original.getHgap(), original.getVgap());
		this.originalLayout = original;
		if (target != null) {
			for (java.awt.Component c : target.getComponents()) {
				Object constraints = original.getConstraints(c);
				// Components the original has no position for are not added here.
				if (constraints != null) {
					addLayoutComponent(c, constraints);
				}
			}
		}
	}

	/**
	 * Returns null when this layout was not built from another one.
	 */
	@Override
	public LayoutManager getLayout() {
		return originalLayout;
	}

}
