/*
 * Keeps FlowLayout's gaps in step with the scale of the container it lays out. Gaps passed to
 * constructors and setters are stored as base values, and each size query or layout pass first
 * derives the real gaps from them through ScalingLayout.scale.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

/**
 * A {@link FlowLayout} whose gaps grow with the scaling of the container.
 */
@CodeGroup("cezanne-core")
public class ScalingFlowLayout extends FlowLayout implements LayoutManagerProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * These are the unscaled gaps. The inherited gaps only hold the result of the last applyScale,
	 * so getHgap and getVgap may return scaled values.
	 */
	protected int baseHgap;
	protected int baseVgap;

	/** The layout this one replaced, <code>null</code> if it was created directly. */
	protected FlowLayout originalLayout;

	public ScalingFlowLayout() {
		this(CENTER, 5, 5);
	}

	public ScalingFlowLayout(int align) {
		this(align, 5, 5);
	}

	public ScalingFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
		this.baseHgap = hgap;
		this.baseVgap = vgap;
	}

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
	 * Uses the super setters so the base values survive; the overridden setters would store the
	 * scaled gap as the new base and compound it on every pass. At factor 1.5 a base of 5 becomes
	 * round(7.5) = 8.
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
	 * Replaces the given layout of the container, taking over its settings.
	 */
	public ScalingFlowLayout(FlowLayout original, Container target) {
		// Takes over alignment, both gaps and baseline alignment; the original's gaps become the
		// base values.
		this(original.getAlignment(), original.getHgap(), original.getVgap());
		setAlignOnBaseline(original.getAlignOnBaseline());
		this.originalLayout = original;
	}

	@Override
	public LayoutManager getLayout() {
		return originalLayout;
	}

}
