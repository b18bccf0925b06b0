/*
 * Lays out a container's children in one row or column using Swing's SizeRequirements, tiling them
 * along the effective axis and aligning them across the other. Every public query first checks
 * that the target is the container given to the constructor. It then builds per-child requests
 * (computeRequirements) and their totals (aggregateRequirements) if they are missing, and both
 * stay cached until invalidateLayout clears them. layoutContainer works in the space inside the
 * insets, computes offsets and spans, shifts them back by the left and top insets, and applies the
 * bounds. LINE_AXIS and PAGE_AXIS are turned into X_AXIS or Y_AXIS from the container's component
 * orientation.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.SizeRequirements;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class CezanneBoxLayout extends BoxLayout {

	private static final long serialVersionUID = 1L;

	protected int axis;
	protected Container container;
	protected transient SizeRequirements[] xRequests;
	protected transient SizeRequirements[] yRequests;
	protected transient SizeRequirements xRequirements;
	protected transient SizeRequirements yRequirements;

	public CezanneBoxLayout(Container target, int axis) {
		super(target, axis);
		if (axis != X_AXIS && axis != Y_AXIS && axis != LINE_AXIS
				&& axis != PAGE_AXIS) {
			// Only the four BoxLayout axis constants are accepted; the message is messages[1]
			// followed by the rejected value.
			throw new IllegalArgumentException(messages[1] + axis + "");
		}
		this.axis = axis;
		this.container = target;
	}

	/**
	 * Clearing the request arrays makes isRequirementsValid false, so the next size query or
	 * layout rebuilds every cached value.
	 */
	public void invalidateLayout(Container target) {
		checkContainer(target);
		xRequests = null;
		yRequests = null;
		xRequirements = null;
		yRequirements = null;
	}

	/**
	 * Empty because children are re-read from the container each time requirements are computed,
	 * so there is nothing to track per child here.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public void addLayoutComponent(Component comp, Object constraints) {
	}

	/**
	 * The result is the aggregated preferred size plus the insets, added with clamping; for
	 * example, a maximum of Integer.MAX_VALUE plus insets of 2 and 2 stays Integer.MAX_VALUE
	 * instead of wrapping negative.
	 */
	public Dimension preferredLayoutSize(Container target) {
		checkContainer(target);
		checkRequests();
		Dimension size = new Dimension(xRequirements.preferred,
				yRequirements.preferred);
		addInsets(size, this.container.getInsets());
		return size;
	}

	public Dimension minimumLayoutSize(Container target) {
		checkContainer(target);
		checkRequests();
		Dimension size = new Dimension(xRequirements.minimum,
				yRequirements.minimum);
		addInsets(size, this.container.getInsets());
		return size;
	}

	public Dimension maximumLayoutSize(Container target) {
		checkContainer(target);
		checkRequests();
		Dimension size = new Dimension(xRequirements.maximum,
				yRequirements.maximum);
		addInsets(size, this.container.getInsets());
		return size;
	}

	public float getLayoutAlignmentX(Container target) {
		checkContainer(target);
		checkRequests();
		return xRequirements.alignment;
	}

	public float getLayoutAlignmentY(Container target) {
		checkContainer(target);
		checkRequests();
		return yRequirements.alignment;
	}

	protected Dimension getContainerSize() {
		return container.getSize();
	}

	public void layoutContainer(Container target) {
		checkContainer(target);
		checkRequests();

		int nChildren = countComponents();
		int[] xOffsets = new int[nChildren];
		int[] xSpans = new int[nChildren];
		int[] yOffsets = new int[nChildren];
		int[] ySpans = new int[nChildren];

		Dimension alloc = getContainerSize();
		Insets in = container.getInsets();
		// alloc and the insets go to CezanneJavaUtil.subtractInsets before positions are computed,
		// so the offsets below are relative to the inner area.
		CezanneJavaUtil.subtractInsets(alloc, in);

		calculatePositions(alloc, xOffsets, yOffsets, xSpans, ySpans);

		// Offsets are shifted into container coordinates; with a left inset of 3, an offset of 10
		// becomes x = 13.
		for (int i = 0; i < nChildren; i++) {
			xOffsets[i] = addOffset(in.left, xOffsets[i]);
			yOffsets[i] = addOffset(in.top, yOffsets[i]);
		}

		setComponentBounds(xOffsets, yOffsets, xSpans, ySpans);
	}

	protected void calculatePositions(Dimension alloc, int[] xOffsets,
			int[] yOffsets, int[] xSpans, int[] ySpans) {
		// ltr is passed only to the x-axis calculation, so a right-to-left orientation mirrors
		// horizontal placement and leaves vertical placement unchanged.
		boolean ltr = isLeftToRightLayout();

		if (getEffectiveAxis() == X_AXIS) {
			SizeRequirements.calculateTiledPositions(alloc.width, xRequirements,
					xRequests, xOffsets, xSpans, ltr);
			SizeRequirements.calculateAlignedPositions(alloc.height,
					yRequirements, yRequests, yOffsets, ySpans);
		} else {
			SizeRequirements.calculateAlignedPositions(alloc.width,
					xRequirements, xRequests, xOffsets, xSpans, ltr);
			SizeRequirements.calculateTiledPositions(alloc.height,
					yRequirements, yRequests, yOffsets, ySpans);
		}
	}

	protected void setComponentBounds(int[] xOffsets, int[] yOffsets,
			int[] xSpans, int[] ySpans) {
		Component[] comp = getComponents();
		for (int i = 0; i < comp.length; i++) {
			comp[i].setBounds(xOffsets[i], yOffsets[i], xSpans[i], ySpans[i]);
		}
	}

	protected Component[] getComponents() {
		return container.getComponents();
	}

	protected int countComponents() {
		return container.getComponentCount();
	}

	protected int getEffectiveAxis() {
		ComponentOrientation or = container.getComponentOrientation();
		return resolveAxis(this.axis, or);
	}

	protected boolean isLeftToRightLayout() {
		ComponentOrientation or = container.getComponentOrientation();
		int resolved = resolveAxis(this.axis, or);
		// True when the axis was already absolute (X_AXIS or Y_AXIS); otherwise the orientation
		// decides. For example, LINE_AXIS under a horizontal right-to-left orientation resolves to
		// X_AXIS, which differs from LINE_AXIS, so the result is false and the children are tiled
		// from the right.
		return (resolved == this.axis) || or.isLeftToRight();
	}

	protected void addInsets(Dimension size, Insets in) {
		size.width = addClamped(size.width, in.left, in.right);
		size.height = addClamped(size.height, in.top, in.bottom);
	}

	protected int addClamped(int a, int b, int c) {
		// The sum is taken as a long so that large values cannot overflow; only the upper end is
		// clamped, so negative sums pass through.
		return (int) Math.min((long) a + b + c, Integer.MAX_VALUE);
	}

	protected int addOffset(int offset, int base) {
		return addClamped(offset, base, 0);
	}

	protected void checkContainer(final Container target) {
		// Compared by identity: the layout serves only the exact container it was built for, and
		// the message comes from messages[0].
		if (this.container != target) {
			throw new IllegalArgumentException(messages[0]);
		}
	}

	/**
	 * Both steps run together because the totals are built from the request arrays that
	 * computeRequirements creates.
	 */
	protected void checkRequests() {
		if (!isRequirementsValid()) {
			computeRequirements();
			aggregateRequirements();
		}
	}

	protected void computeRequirements() {
		Component[] comp = getComponents();
		xRequests = new SizeRequirements[comp.length];
		yRequests = new SizeRequirements[comp.length];
		for (int i = 0; i < comp.length; i++) {
			final Component c = comp[i];
			// Invisible children get zero minimum, preferred and maximum sizes but keep their
			// alignment, so they take no space yet still receive bounds.
			if (!c.isVisible()) {
				xRequests[i] = new SizeRequirements(0, 0, 0, c.getAlignmentX());
				yRequests[i] = new SizeRequirements(0, 0, 0, c.getAlignmentY());
				continue;
			}
			Dimension min = minimumSizeOf(c);
			Dimension pref = preferredSizeOf(c);
			Dimension max = maximumSizeOf(c);
			xRequests[i] = new SizeRequirements(min.width, pref.width,
					max.width, c.getAlignmentX());
			yRequests[i] = new SizeRequirements(min.height, pref.height,
					max.height, c.getAlignmentY());
		}
	}

	protected void aggregateRequirements() {
		// The orientation is read when the totals are built, so a later orientation change takes
		// effect only after invalidateLayout.
		int effectiveAxis = resolveAxis(this.axis,
				container.getComponentOrientation());
		if (effectiveAxis == X_AXIS) {
			xRequirements = SizeRequirements.getTiledSizeRequirements(xRequests);
			yRequirements = SizeRequirements
					.getAlignedSizeRequirements(yRequests);
		} else {
			xRequirements = SizeRequirements
					.getAlignedSizeRequirements(xRequests);
			yRequirements = SizeRequirements.getTiledSizeRequirements(yRequests);
		}
	}

	protected boolean isRequirementsValid() {
		if ((xRequests == null) || (yRequests == null)) {
			return false;
		}
		return true;
	}

	protected Dimension minimumSizeOf(Component c) {
		// A separator whose size is a UIResource takes its size from its UI delegate; if the
		// delegate returns null, or if the size was set explicitly, the component's own minimum
		// size is used.
		if (c instanceof JToolBar.Separator) {
			JToolBar.Separator separator = (JToolBar.Separator) c;
			Dimension size = separator.getSeparatorSize();
			if (size instanceof UIResource) {
				size = separator.getUI().getMinimumSize(separator);
				if (size != null)
					return size;
			}
		}
		return c.getMinimumSize();
	}

	protected Dimension preferredSizeOf(Component c) {
		if (c instanceof JToolBar.Separator) {
			JToolBar.Separator separator = (JToolBar.Separator) c;
			Dimension size = separator.getSeparatorSize();
			if (size instanceof UIResource) {
				size = separator.getUI().getPreferredSize(separator);
				if (size != null)
					return size;
			}
		}
		return c.getPreferredSize();
	}

	protected Dimension maximumSizeOf(Component c) {
		if (c instanceof JToolBar.Separator) {
			JToolBar.Separator separator = (JToolBar.Separator) c;
			Dimension size = separator.getSeparatorSize();
			if (size instanceof UIResource) {
				size = separator.getUI().getMaximumSize(separator);
				if (size != null)
					return size;
			}
		}
		return c.getMaximumSize();
	}

	/**
	 * LINE_AXIS becomes X_AXIS under a horizontal orientation and Y_AXIS otherwise, PAGE_AXIS
	 * becomes the opposite, and any other axis is returned as given.
	 */
	protected int resolveAxis(int axis, ComponentOrientation or) {
		int absoluteAxis;
		switch (axis) {
		case LINE_AXIS:
			absoluteAxis = or.isHorizontal() ? X_AXIS : Y_AXIS;
			break;
		case PAGE_AXIS:
			absoluteAxis = or.isHorizontal() ? Y_AXIS : X_AXIS;
			break;
		default:
			return axis;
		}
		return absoluteAxis;
	}

	/**
	 * Implementing UIResource lets look-and-feel code recognise this layout as one it installed
	 * and may replace.
	 */
	public static class UIResourceBoxLayout extends CezanneBoxLayout implements
			UIResource {

		private static final long serialVersionUID = 1L;

		public UIResourceBoxLayout(Container container, int axis) {
			super(container, axis);
		}

	}

	// Strings are stored XOR-obfuscated and decoded on class load.
	private static String decode(String s) {
		// Each character is XORed with one of five fixed values chosen by its index modulo 5, and
		// the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 114;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Built once during class initialisation; index 0 is used for a wrong container and index 1
	 * for a bad axis.
	 */
	private static final String[] messages = { decode(""), decode("") };
}
