package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import de.gardarix.cezanne.util.CezanneUtils;

/**
 * Layout manager for the split pane of a {@link SplitPaneContext}, used for both orientations. Index 0 holds the
 * left (or top) side, index 1 the right (or bottom) side and index 2 the divider, which is laid out between them.
 */
public class SplitPaneLayout implements LayoutManager2 {
	/**
	 * Reference to the managing SplitPaneContext
	 */
	final SplitPaneContext host;
	/**
	 * The orientation of the layout; 0 places the components side by side, any other value places them one above
	 * the other.
	 */
	protected int                    orientation;
	/**
	 * Whether or not the sizes have to be reset to the preferred sizes on the next layout. This is set when a
	 * component is added or removed, or by <code>markDirty</code>.
	 */
	protected boolean                dirty;
	/**
	 * The last known size of the split pane, used in applying the new divider location.
	 */
	protected int                    lastDividerSize;
	/**
	 * List of <code>Component</code>s.
	 */
	protected Component[]            components;
	/**
	 * Sizes for each of the components, including the divider.
	 */
	protected int[]                  sizes;

	/**
	 * Encoded string constants.
	 */
	private static final String[]    strings = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
	};

	private static String decode(String s) {
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			int key;

			switch (i % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public SplitPaneLayout(SplitPaneContext host, int orientation) {
		this.host = host;
		this.orientation = orientation;
		components = new Component[3];
		components[0] = components[1] = components[2] = null;
		sizes = new int[3];
	}

	/**
	 * Lays out the sides and the divider and keeps the divider location of the split pane in sync.
	 */
	public void layoutContainer(Container container) {
		Dimension containerSize = container.getSize();

		if (containerSize.height <= 0 || containerSize.width <= 0) {
			lastDividerSize = 0;
			return;
		}
		int dLoc = host.splitPane.getDividerLocation();
		Insets insets = host.getLayoutInsets();
		int dSize = getAvailableChildExtent(containerSize, insets);
		int offset = getInsetSide(insets, true);   // leading inset
		Dimension rSize = components[2] == null ? null : components[2].getPreferredSize();

		if ((dirty && !host.dividerLocationSet) || dLoc < 0) {
			// Reset the sizes to the preferred sizes
			applyDivider(dSize);
		} else if (lastDividerSize <= 0 || dSize == lastDividerSize || !host.laidOut ||
				(rSize != null && extentWithInsets(rSize, 2) != sizes[2])) {
			// Place the divider at the divider location of the split pane
			if (rSize != null) {
				sizes[2] = extentWithInsets(rSize, 2);
			} else
				sizes[2] = 0;
			distributeSpace(dLoc - offset, dSize);
			host.dividerLocationSet = false;
		} else if (dSize != lastDividerSize) {
			// Distribute the change in size to the sides
			adjustSides(dSize - lastDividerSize, host.keepCollapsed());
		}

		dirty = false;
		host.dividerLocationSet = false;
		lastDividerSize = dSize;

		// Reset the bounds of each component: left side, divider, right side
		int position = leadingInset(insets);
		for (int i = 0; i < 3;) {
			if (components[i] != null && components[i].isVisible()) {
				layoutChild(components[i], sizes[i], position, insets, containerSize, i);
				position += sizes[i];
			}
			switch (i) {
				case 0:
					i = 2;
					break;
				case 2:
					i = 1;
					break;
				case 1:
					i = 3;
					break;
			}
		}

		//reposition the pane
		if (host.laidOut) {
			int dLoc2 = host.getDividerLocation(host.splitPane);

			if (dLoc2 != dLoc - offset) {
				int dllDiff = host.splitPane.getLastDividerLocation();
				// update the split pane without reacting to the change

				host.ignoreDividerChange = true;
				try {
					host.splitPane.setDividerLocation(dLoc2);
					host.splitPane.setLastDividerLocation(dllDiff);
				} finally {
					host.ignoreDividerChange = false;
				}
			}
		}
	}

	public void addLayoutComponent(String place, Component component) {
		if (place == null || (!(place.equals(strings[3])) && !(place.equals(strings[7])) &&
				!(place.equals(strings[6])) && !(place.equals(strings[4])) &&
				!(place.equals(strings[5])) && !place.equals(strings[2])))
			throw new IllegalArgumentException(strings[1] + place);

		if (place.equals(strings[3])) {
			// Divider being added.
			components[2] = component;
			sizes[2] = extentWithInsets(component.getPreferredSize(), 2);
		} else if (place.equals(strings[7]) || place.equals(strings[6])) {
			components[0] = component;
			sizes[0] = 0;
		} else if (place.equals(strings[4]) || place.equals(strings[5])) {
			components[1] = component;
			sizes[1] = 0;
		}
		dirty = true;
	}

	/**
	 * Returns the minimum layout size of the <code>JSplitPane</code> that set the layout.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		int     height = 0;
		int     width = 0;
		Insets insets = host.splitPane.getInsets();
		int     beginInsets = 0, endInsets = 0,
		sideInsets = 0;

		for (int counter = 0; counter < 3; counter++) {
			if (components[counter] != null) {
				Dimension minSize = components[counter].getMinimumSize();
				int     sideSize = crossExtentWithInsets(minSize, counter);

				height += extentWithInsets(minSize, counter);
				if (sideSize > width)
					width = sideSize;
			}
		}
		if (insets != null) {
			beginInsets = getInsetSide(insets, true);
			endInsets = getInsetSide(insets, false);
			sideInsets = getCrossInsetSide(insets, true) + getCrossInsetSide(insets, false);
		}
		if (orientation == 0)
			return new Dimension(height + beginInsets + endInsets, width + sideInsets);
		return new Dimension(width + sideInsets, height + beginInsets + endInsets);
	}

	/**
	 * Returns the preferred layout size of the <code>JSplitPane</code> that set the layout.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		int     height = 0;
		int     width = 0;
		Insets insets = host.splitPane.getInsets();
		int     beginInsets = 0, endInsets = 0,
		sideInsets = 0;

		for (int counter = 0; counter < 3; counter++) {
			if (components[counter] != null) {
				Dimension prefSize = components[counter].getPreferredSize();
				int     sideSize = crossExtentWithInsets(prefSize, counter);

				height += extentWithInsets(prefSize, counter);
				if (sideSize > width)
					width = sideSize;
			}
		}
		if (insets != null) {
			beginInsets = getInsetSide(insets, true);
			endInsets = getInsetSide(insets, false);
			sideInsets = getCrossInsetSide(insets, true) + getCrossInsetSide(insets, false);
		}
		if (orientation == 0)
			return new Dimension(height + beginInsets + endInsets, width + sideInsets);
		return new Dimension(width + sideInsets, height + beginInsets + endInsets);
	}

	public void removeLayoutComponent(Component component) {
		for (int counter = 0; counter < 3; counter++) {
			if (components[counter] == component) {
				components[counter] = null;
				sizes[counter] = 0;
				dirty = true;
			}
		}
	}

	public void addLayoutComponent(Component component, Object constraints) {
		if (constraints == null || constraints instanceof String) {
			addLayoutComponent((String) constraints, component);
		} else {
			throw new IllegalArgumentException(strings[0]);
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.0f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.0f;
	}

	public void invalidateLayout(Container container) {
	}

	public Dimension maximumLayoutSize(Container container) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	//
	// Local methods
	//

	/**
	 * Marks the <code>sizes</code> array to be recalculated from the preferred sizes of the components on the next
	 * layout.
	 */
	public void markDirty() {
		dirty = true;
	}

	/**
	 * Copies the given sizes of the three components.
	 */
	protected void saveSizes(int sizes[]) {
		System.arraycopy(sizes, 0, this.sizes, 0, 3);
	}

	/**
	 * Returns the preferred size of the passed-in component, in the orientation appropriate for the split pane.
	 */
	protected int getPreferredExtent(Component c, int index) {
		return extentWithInsets(c.getPreferredSize(), index);
	}

	/**
	 * Returns the minimum size of the passed-in component, in the orientation appropriate for the split pane.
	 */
	protected int getMinimumExtent(Component c, int index) {
		return extentWithInsets(c.getMinimumSize(), index);
	}

	/**
	 * Returns the extent along the layout axis that is left for the children after removing the insets.
	 */
	protected int getAvailableChildExtent(Dimension containerSize, Insets insets) {
		if (insets == null)
			return extentWithInsets(containerSize, -1);
		return extentWithInsets(containerSize, -1) - (getInsetSide(insets, true) + getInsetSide(insets, false));
	}

	/**
	 * Returns the inset in the leading direction in the orientation the split pane is.
	 */
	protected int leadingInset(Insets insets) {
		return insets != null ? getInsetSide(insets, true) : 0;
	}

	/**
	 * Lays out a particular child of the split pane.
	 * 
	 * @param c - the child
	 * @param size - the child's extent along the layout axis
	 * @param offset - the child's beginning offset (e.g., left/top margin)
	 * @param insets - insets of the host component
	 * @param containerSize the padding box of the host component as a dimension
	 * @param side index of the child; the two sides get their insets applied
	 */
	protected void layoutChild(Component c, int size, int offset, Insets insets, Dimension containerSize, int side) {
		Rectangle bounds;
		if (insets != null)
			if (orientation == 0)
				bounds = new Rectangle(offset, insets.top,
						size, containerSize.height - (insets.top + insets.bottom));
			else
				bounds = new Rectangle(insets.left, offset,
						containerSize.width - (insets.left + insets.right), size);
		else if (orientation == 0)
			bounds = new Rectangle(offset, 0, size, containerSize.height);
		else
			bounds = new Rectangle(0, offset, containerSize.width, size);

		switch (side) {
			case 0:
				CezanneUtils.shrinkRectangle(bounds, host.getLeftInsets());
				break;

			case 1:
				CezanneUtils.shrinkRectangle(bounds, host.getRightInsets());
				break;
		}

		host.setChildBounds(c, bounds);
	}

	/**
	 * Returns the size of the passed in size object, based on the orientation of the split pane.
	 * 
	 * @param side index of the side whose insets are added, or any other value for none
	 */
	protected int extentWithInsets(Dimension size, int side) {
		Insets      insetSize = null;

		switch (side) {
			case 0:
				insetSize = host.getLeftInsets();
				break;

			case 1:
				insetSize = host.getRightInsets();
		}

		if (orientation == 0)
			return size.width + (insetSize == null ? 0 : insetSize.left + insetSize.right);
		return size.height + (insetSize == null ? 0 : insetSize.top + insetSize.bottom);
	}

	/**
	 * Returns the size of the passed in size object across the orientation of the split pane.
	 */
	protected int crossExtentWithInsets(Dimension size, int side) {
		Insets insets = null;

		switch (side) {
			case 0:
				insets = host.getLeftInsets();
				break;

			case 1:
				insets = host.getRightInsets();
		}

		if (orientation == 0)
			return size.height + (insets == null ? 0 : insets.top + insets.bottom);
		return size.width + (insets == null ? 0 : insets.left + insets.right);
	}

	/**
	 * Returns the leading or trailing inset along the orientation of the split pane.
	 */
	protected int getInsetSide(Insets insets, boolean isTop) {
		if (orientation == 0) {
			if (isTop)
				return insets.left;
			return insets.right;
		}
		if (isTop)
			return insets.top;
		return insets.bottom;
	}

	/**
	 * Returns the leading or trailing inset across the orientation of the split pane.
	 */
	protected int getCrossInsetSide(Insets insets, boolean isTop) {
		if (orientation == 0) {
			if (isTop)
				return insets.top;
			return insets.bottom;
		}
		if (isTop)
			return insets.left;
		return insets.right;
	}

	/**
	 * Updates the <code>components</code> and <code>sizes</code> instance variables based on the children of the
	 * JSplitPane.
	 */
	protected void updateSideComponents() {
		Component leftC = host.splitPane.getLeftComponent();

		if (components[0] != leftC) {
			components[0] = leftC;
			if (leftC == null)
				sizes[0] = 0;
			else
				sizes[0] = -1;
		}
		Component rightC = host.splitPane.getRightComponent();

		if (components[1] != rightC) {
			components[1] = rightC;
			if (rightC == null)
				sizes[1] = 0;
			else
				sizes[1] = -1;
		}

		Component[] children = host.splitPane.getComponents();
		Component lastChild = components[2];

		components[2] = null;
		for (int counter = children.length - 1; counter >= 0; counter--) {
			if (children[counter] != components[0] &&
					children[counter] != components[1] && children[counter] != host.nonContinuousDivider) {
				if (lastChild == children[counter])
					components[2] = lastChild;
				else
					components[2] = children[counter];
				break;
			}
		}
		if (components[2] == null)
			sizes[2] = 0;
		else
			sizes[2] = extentWithInsets(components[2].getPreferredSize(), 2);
	}

	/**
	 * Distributes space to the components on the left and right (or top and bottom) sides.
	 * 
	 * @param availableSpacing the requested location of the divider
	 * @param dividerExtent the extent available to the children
	 */
	protected void distributeSpace(int availableSpacing, int dividerExtent) {
		boolean leftVisible = (components[0] != null && components[0].isVisible());
		boolean rightVisible = (components[1] != null && components[1].isVisible());
		boolean dividerVisible = (components[2] != null && components[2].isVisible());
		int extent = dividerExtent;   // reserve space for visible divider

		if (dividerVisible)
			extent -= sizes[2];
		int lastLoc = Math.max(0, Math.min(availableSpacing, extent));

		if (leftVisible) {
			if (rightVisible) {
				int rEx = extent - lastLoc;

				sizes[1] = rEx;
				sizes[0] = lastLoc;
			} else {
				sizes[0] = extent;
				sizes[1] = 0;
			}
		} else if (rightVisible) {
			sizes[1] = extent;
			sizes[0] = 0;
		}
	}

	/**
	 * Returns the preferred meta size of each component, or -1 for hidden components.
	 * 
	 * @return new array with each component's sizes
	 */
	protected int[] getPreferredSizes() {
		int[] retValue = new int[3];

		for (int counter = 0; counter < 3; counter++) {
			if (components[counter] != null && components[counter].isVisible())
				retValue[counter] = getPreferredExtent(components[counter], counter);
			else
				retValue[counter] = -1;
		}
		return retValue;
	}

	/**
	 * Returns the minimum meta sizes of each component, or -1 for missing or hidden ones.
	 * 
	 * @return new array with each component's sizes
	 */
	protected int[] getMinimumSizes() {
		int[] retValue = new int[3];

		for (int counter = 0; counter < 2; counter++) {
			if (components[counter] != null && components[counter].isVisible())
				retValue[counter] = getMinimumExtent(components[counter], counter);
			else
				retValue[counter] = -1;
		}
		retValue[2] = components[2] != null ? getMinimumExtent(components[2], 2) : -1;
		return retValue;
	}

	/**
	 * Resets the sizes to the preferred sizes, or to the minimum sizes if the preferred sizes don't fit, and
	 * distributes the remaining space between the sides.
	 */
	protected void applyDivider(int containerExtent) {
		int[] testSizes = getPreferredSizes();
		int totalSize = 0;

		for (int counter = 0; counter < 3; counter++) {
			if (testSizes[counter] != -1)
				totalSize += testSizes[counter];
		}

		if (totalSize > containerExtent) {
			// the preferred sizes don't fit, use the minimum sizes
			testSizes = getMinimumSizes();
			totalSize = 0;
			for (int counter = 0; counter < 3; counter++) {
				if (testSizes[counter] != -1)
					totalSize += testSizes[counter];
			}
		}
		saveSizes(testSizes);
		adjustSides(containerExtent - totalSize, false);
	}

	/**
	 * Distributes a change of the available space between the two sides, honoring the resize weight and the minimum
	 * sizes.
	 * 
	 * @param correctForInsets whether a side of size 0 stays collapsed
	 */
	protected void adjustSides(int delta, boolean correctForInsets) {
		boolean leftVisible = (components[0] != null && components[0].isVisible());
		boolean rightVisible = (components[1] != null && components[1].isVisible());

		if (correctForInsets) {
			if (leftVisible && extentWithInsets(components[0].getSize(), 0) == 0) {
				leftVisible = false;
				// both sides collapsed: the left side takes the change
				if (rightVisible && extentWithInsets(components[1].getSize(), 1) == 0)
					leftVisible = true;
			} else if (rightVisible && extentWithInsets(components[1].getSize(), 1) == 0) {
				rightVisible = false;
			}
		}
		if (leftVisible && rightVisible) {
			int newLeftSize = (int) (delta * host.splitPane.getResizeWeight());
			int newRightSize = delta - newLeftSize;

			sizes[0] += newLeftSize;
			sizes[1] += newRightSize;
			int lMin = getMinimumExtent(components[0], 0);
			int rMin = getMinimumExtent(components[1], 1);
			boolean lMinCard = (sizes[0] >= lMin);
			boolean rMinCard = (sizes[1] >= rMin);

			if (!lMinCard && !rMinCard) {
				if (sizes[0] < 0) {
					sizes[1] += sizes[0];
					sizes[0] = 0;
				} else if (sizes[1] < 0) {
					sizes[0] += sizes[1];
					sizes[1] = 0;
				}
			} else if (!lMinCard) {
				int rBoost = lMin - sizes[0];

				if (sizes[1] - rBoost < rMin) {
					if (sizes[0] < 0) {
						sizes[1] += sizes[0];
						sizes[0] = 0;
					}
				} else {
					sizes[0] = lMin;
					sizes[1] -= rBoost;
				}
			} else if (!rMinCard) {
				int lBoost = rMin - sizes[1];

				if (sizes[0] - lBoost < lMin) {
					if (sizes[1] < 0) {
						sizes[0] += sizes[1];
						sizes[1] = 0;
					}
				} else {
					sizes[1] = rMin;
					sizes[0] -= lBoost;
				}
			}
			// Make sure that the two components are within bounds.
			if (sizes[0] < 0) {
				sizes[0] = 0;
			}
			if (sizes[1] < 0) {
				sizes[1] = 0;
			}
		} else if (leftVisible) {
			// Only one component is visible, assign delta to it.
			sizes[0] = Math.max(0, sizes[0] + delta);
		} else if (rightVisible) {
			// Only one component is visible, assign delta to it.
			sizes[1] = Math.max(0, sizes[1] + delta);
		}
	}
}
