/*
 * Scales the insets and internal padding of every GridBag constraint with the container.
 * setConstraints keeps an unscaled copy for each component, and each size query or layout pass
 * rebuilds the scaled constraints from those copies before GridBagLayout does its work. Removing a
 * component drops its copy.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A {@link GridBagLayout} whose constraint insets and internal paddings grow with the scaling of the container.
 */
@CodeGroup("cezanne-core")
public class ScalingGridBagLayout extends GridBagLayout implements LayoutManagerProvider {

	private static final long serialVersionUID = 1L;

	/** The constraints as given, before scaling. */
	protected final Map<Component, GridBagConstraints> baseConstraints = new IdentityHashMap<Component, GridBagConstraints>();

	/** The layout this one replaced, <code>null</code> if it was created directly. */
	protected GridBagLayout originalLayout;

	public ScalingGridBagLayout() {
		super();
	}

	@Override
	public void setConstraints(Component comp, GridBagConstraints constraints) {
		baseConstraints.put(comp, (GridBagConstraints) constraints.clone());
		super.setConstraints(comp, constraints);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		baseConstraints.remove(comp);
		super.removeLayoutComponent(comp);
	}

	protected void applyScale(Container parent) {
		for (Component comp : parent.getComponents()) {
			// A component with no stored base keeps whatever constraints GridBagLayout already has
			// for it, unscaled.
			GridBagConstraints base = baseConstraints.get(comp);
			if (base == null) {
				continue;
			}
			GridBagConstraints scaled = (GridBagConstraints) base.clone();
			Insets i = base.insets;
			// Top and bottom scale on the vertical axis, left and right on the horizontal one; a
			// new Insets leaves the base insets unchanged. At factor 1.5 an inset of 3 becomes
			// round(4.5) = 5.
			scaled.insets = new Insets(ScalingLayout.scale(parent, i.top, 2), ScalingLayout.scale(parent, i.left, 1),
					ScalingLayout.scale(parent, i.bottom, 2), ScalingLayout.scale(parent, i.right, 1));
			scaled.ipadx = ScalingLayout.scale(parent, base.ipadx, 1);
			scaled.ipady = ScalingLayout.scale(parent, base.ipady, 2);
			// The super call replaces only the live constraints, so the base map stays as it was.
			super.setConstraints(comp, scaled);
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		applyScale(parent);
		return super.preferredLayoutSize(parent);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		applyScale(parent);
		return super.minimumLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		applyScale(parent);
		super.layoutContainer(parent);
	}


	/**
	 * Replaces the given layout of the container, taking over the constraints of the components.
	 */
	public ScalingGridBagLayout(GridBagLayout original, Container target) {
		this();
		this.originalLayout = original;
		if (target != null) {
			for (Component c : target.getComponents()) {
				// Each component's current constraints in the original layout become its base
				// values here.
				setConstraints(c, original.getConstraints(c));
			}
		}
	}

	@Override
	public LayoutManager getLayout() {
		return originalLayout;
	}

}
