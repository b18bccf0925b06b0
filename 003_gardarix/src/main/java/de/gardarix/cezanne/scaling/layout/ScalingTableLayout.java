/*
 * Arranges components in a grid whose column widths and row heights come from one size array per
 * axis. addLayoutComponent turns a constraint string into a cell range, and computeLengths
 * resolves the sizes of one axis in three passes. layoutContainer turns the lengths into offsets
 * and sets each component's bounds across its range. Size queries run the same computation with no
 * available space, so only fixed and component-based sizes count. Nothing is cached; every call
 * recomputes from the current components.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A table layout: columns and rows are given as sizes, where a size of 1 or more is a length in pixels (scaled with
 * the container), a size between 0 and 1 a share of the space left, {@link #FILL} an equal part of the space left
 * after the shares, {@link #PREFERRED} and {@link #MINIMUM} the largest preferred or minimum size of the components in
 * that column or row. Components are added with a constraint string <code>"col, row"</code> or
 * <code>"col1, row1, col2, row2"</code> (cells, counting from 0).
 */
@CodeGroup("cezanne-lib-tablelayout")
public class ScalingTableLayout implements LayoutManager2, ScalingLayout, Serializable {

	private static final long serialVersionUID = 1L;

	public static final double FILL = -1.0;
	public static final double PREFERRED = -2.0;
	public static final double MINIMUM = -3.0;

	/**
	 * Index 0 holds the column sizes and index 1 the row sizes.
	 */
	protected double[][] size;
	/**
	 * Kept in insertion order; each value is {col1, row1, col2, row2}. Adding a component again
	 * replaces its cell but keeps its first position.
	 */
	protected final Map<Component, int[]> cells = new LinkedHashMap<Component, int[]>();

	public ScalingTableLayout() {
		this(new double[] { FILL }, new double[] { FILL });
	}

	public ScalingTableLayout(double[] col, double[] row) {
		this.size = new double[][] { col.clone(), row.clone() };
	}

	public ScalingTableLayout(double[][] size) {
		this(size[0], size[1]);
	}

	public double[] getColumn() {
		return size[0].clone();
	}

	public double[] getRow() {
		return size[1].clone();
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// Constraints that are not strings, including null, leave the component in cell 0, 0.
		int[] cell = { 0, 0, 0, 0 };
		if (constraints instanceof String) {
			StringTokenizer st = new StringTokenizer((String) constraints, ", \t");
			int[] values = new int[4];
			int count = 0;
			// Tokens are split on commas, spaces and tabs. Tokens past the fourth are ignored, and
			// a non-numeric token makes Integer.parseInt throw. Example: "2, 1" gives {2, 1, 2, 1}
			// and "3" gives {3, 0, 3, 0}.
			while (st.hasMoreTokens() && count < 4) {
				values[count++] = Integer.parseInt(st.nextToken().trim());
			}
			cell[0] = values[0];
			cell[1] = count > 1 ? values[1] : 0;
			cell[2] = count > 2 ? values[2] : cell[0];
			cell[3] = count > 3 ? values[3] : cell[1];
		}
		cells.put(comp, cell);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		cells.remove(comp);
	}

	/**
	 * @return The lengths of the columns (axis 0) or rows (axis 1) for the available length.
	 */
	protected int[] computeLengths(Container parent, int axis, int available, boolean minimum) {
		double[] spec = size[axis];
		int[] lengths = new int[spec.length];
		int used = 0;
		int fillCount = 0;
		for (int i = 0; i < spec.length; i++) {
			double s = spec[i];
			// Axis 0 or 1 maps to axis 1 or 2 of scale, horizontal or vertical. A size of 0, or a
			// negative size other than the three constants, yields length 0.
			if (s >= 1.0) {
				lengths[i] = ScalingLayout.scale(parent, (int) Math.round(s), axis + 1);
			} else if (s == PREFERRED || s == MINIMUM) {
				lengths[i] = componentLength(i, axis, s == MINIMUM || minimum);
			} else if (s == FILL) {
				fillCount++;
			}
			used += lengths[i];
		}
		// Example with available 300, sizes {100, 0.5, FILL, FILL} and a scale of 1: used is 100
		// and free is 200. The share gets 100, which leaves a rest of 100, so each FILL gets 50.
		int free = Math.max(0, available - used);
		int shared = 0;
		for (int i = 0; i < spec.length; i++) {
			if (spec[i] > 0.0 && spec[i] < 1.0) {
				lengths[i] = (int) (free * spec[i]);
				shared += lengths[i];
			}
		}
		int rest = Math.max(0, free - shared);
		for (int i = 0, seen = 0; i < spec.length; i++) {
			if (spec[i] == FILL) {
				seen++;
				// The last FILL takes the remainder of the integer split, so a rest of 101 over
				// two gives 50 and 51 and no pixel is lost.
				lengths[i] = seen == fillCount ? rest - (rest / fillCount) * (fillCount - 1) : rest / fillCount;
			}
		}
		return lengths;
	}

	/** The largest size of the components that lie in the single column or row <code>index</code> only. */
	protected int componentLength(int index, int axis, boolean minimum) {
		int max = 0;
		for (Map.Entry<Component, int[]> entry : cells.entrySet()) {
			int[] cell = entry.getValue();
			Component c = entry.getKey();
			// Components that span more than one column or row, and invisible ones, do not count
			// toward a PREFERRED or MINIMUM size.
			if (!c.isVisible() || cell[axis] != index || cell[axis + 2] != index) {
				continue;
			}
			Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
			max = Math.max(max, axis == 0 ? d.width : d.height);
		}
		return max;
	}

	protected Dimension layoutSize(Container parent, boolean minimum) {
		Insets insets = parent.getInsets();
		// With available 0, shares and FILL resolve to 0. The minimum flag also makes PREFERRED
		// entries use minimum sizes.
		int[] widths = computeLengths(parent, 0, 0, minimum);
		int[] heights = computeLengths(parent, 1, 0, minimum);
		int width = insets.left + insets.right;
		int height = insets.top + insets.bottom;
		for (int w : widths) {
			width += w;
		}
		for (int h : heights) {
			height += h;
		}
		return new Dimension(width, height);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int height = parent.getHeight() - insets.top - insets.bottom;
		int[] widths = computeLengths(parent, 0, width, false);
		int[] heights = computeLengths(parent, 1, height, false);
		int[] xs = offsets(widths, insets.left);
		int[] ys = offsets(heights, insets.top);
		for (Map.Entry<Component, int[]> entry : cells.entrySet()) {
			int[] cell = entry.getValue();
			// Indices out of range are clamped to the first or last column or row. Every
			// registered component gets bounds, visible or not.
			int c1 = clamp(cell[0], widths.length);
			int r1 = clamp(cell[1], heights.length);
			int c2 = clamp(cell[2], widths.length);
			int r2 = clamp(cell[3], heights.length);
			entry.getKey().setBounds(xs[c1], ys[r1], xs[c2 + 1] - xs[c1], ys[r2 + 1] - ys[r1]);
		}
	}

	private static int[] offsets(int[] lengths, int start) {
		// Has one more entry than lengths, so a range ending in the last cell still has a far
		// edge. Widths {100, 50} from 5 give {5, 105, 155}, so a span of columns 0 to 1 is 150
		// wide.
		int[] offsets = new int[lengths.length + 1];
		offsets[0] = start;
		for (int i = 0; i < lengths.length; i++) {
			offsets[i + 1] = offsets[i] + lengths[i];
		}
		return offsets;
	}

	private static int clamp(int index, int count) {
		return Math.max(0, Math.min(index, count - 1));
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}

}
