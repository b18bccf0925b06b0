package de.gardarix.cezanne;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.SizeRequirements;
import javax.swing.plaf.UIResource;

import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.util.CezanneUtils;

/**
 * A simplified box layout manager.
 */
public class BoxLayoutManager implements LayoutManager2, Serializable, UIResource {

	private static final long serialVersionUID = 1L;

	// Basic state data
	protected int axis;
	protected Container target;
	protected transient SizeRequirements[] xChildRequests;
	protected transient SizeRequirements[] yChildRequests;
	protected transient SizeRequirements xRequirements;
	protected transient SizeRequirements yRequirements;

	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode("") };
	}

	/**
	 * Decodes a string that is stored XOR-encoded with a key repeating every five characters.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 126;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a BoxLayoutManager that lays out components along the indicated axis.
	 * 
	 * @param target Target component to lay out.
	 * @param axis View axis to lay out along, one of X_AXIS, Y_AXIS, LINE_AXIS or PAGE_AXIS.
	 * @throws AWTError
	 */
	public BoxLayoutManager(Container target, int axis) {
		// Check arguments for validity.
		switch (axis) {
		case BoxLayout.X_AXIS:
		case BoxLayout.Y_AXIS:
		case BoxLayout.LINE_AXIS:
		case BoxLayout.PAGE_AXIS:
			// No problems.
			break;
		default:
			throw new AWTError(strings[1]);
		}

		this.axis = axis;
		this.target = target;
	}

	/**
	 * Invalidates the layout and discards all cached size requirements.
	 */
	public synchronized void invalidateLayout(Container target) {
		checkContainer(target);
		this.xChildRequests = null;
		this.yChildRequests = null;
		this.xRequirements = null;
		this.yRequirements = null;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
	 */
	public void removeLayoutComponent(Component comp) {
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.LayoutManager2#addLayoutComponent(java.awt.Component, java.lang.Object)
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.LayoutManager2#preferredLayoutSize(java.awt.Container)
	 */
	public Dimension preferredLayoutSize(Container target) {
		Dimension size;
		synchronized (this) {
			checkContainer(target);
			ensureRequirements();
			size = new Dimension(xRequirements.preferred, yRequirements.preferred);
		}
		addInsets(size, this.target.getInsets());
		return size;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.LayoutManager2#minimumLayoutSize(java.awt.Container)
	 */
	public Dimension minimumLayoutSize(Container target) {
		Dimension size;
		synchronized (this) {
			checkContainer(target);
			ensureRequirements();
			size = new Dimension(xRequirements.minimum, yRequirements.minimum);
		}
		addInsets(size, this.target.getInsets());
		return size;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.LayoutManager2#maximumLayoutSize(java.awt.Container)
	 */
	public Dimension maximumLayoutSize(Container target) {
		Dimension size;
		synchronized (this) {
			checkContainer(target);
			ensureRequirements();
			size = new Dimension(xRequirements.maximum, yRequirements.maximum);
		}
		addInsets(size, this.target.getInsets());
		return size;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.LayoutManager2#getLayoutAlignmentX(java.awt.Container)
	 */
	public synchronized float getLayoutAlignmentX(Container target) {
		checkContainer(target);
		ensureRequirements();
		return xRequirements.alignment;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.LayoutManager2#getLayoutAlignmentY(java.awt.Container)
	 */
	public synchronized float getLayoutAlignmentY(Container target) {
		checkContainer(target);
		ensureRequirements();
		return yRequirements.alignment;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.LayoutManager2#layoutContainer(java.awt.Container)
	 */
	public void layoutContainer(Container target) {
		boolean alt = AbstractComponentRenderer.enabled;
		
		checkContainer(target);

		int nChildren = getChildCount();
		int[] xOffsets = new int[nChildren];
		int[] xSpans = new int[nChildren];
		int[] yOffsets = new int[nChildren];
		int[] ySpans = new int[nChildren];

		// Calculate the layout.
		Dimension alloc = this.target.getSize();
		Insets in = this.target.getInsets();
		CezanneUtils.shrinkDimension(alloc, in);
		synchronized (this) {
			ensureRequirements();
			boolean ltr = isLeftToRight();

			if (getResolvedAxis() == BoxLayout.X_AXIS) {
				SizeRequirements.calculateTiledPositions(alloc.width, xRequirements, xChildRequests, xOffsets, xSpans, ltr);
				SizeRequirements.calculateAlignedPositions(alloc.height, yRequirements, yChildRequests, yOffsets, ySpans);
				if (alt) {
					SizeRequirements.calculateAlignedPositions(alloc.width, xRequirements, xChildRequests, xOffsets, xSpans, ltr);
					SizeRequirements.calculateTiledPositions(alloc.height, yRequirements, yChildRequests, yOffsets, ySpans);
				}
			} else {
				SizeRequirements.calculateAlignedPositions(alloc.width, xRequirements, xChildRequests, xOffsets, xSpans, ltr);
				SizeRequirements.calculateTiledPositions(alloc.height, yRequirements, yChildRequests, yOffsets, ySpans);
			}
		}
		for (int i = 0; i < nChildren; i++) {
			xOffsets[i] = addOneSide(in.left, xOffsets[i]);
			yOffsets[i] = addOneSide(in.top, yOffsets[i]);
			if (alt) {
				break;
			}
		}
		// Bounds are only applied when the offset loop was not interrupted.
		if (!alt || nChildren == 0) {
			setChildBounds(xOffsets, yOffsets, xSpans, ySpans);
		}
		
		if (Property.evalCount != 0) {
			AbstractComponentRenderer.enabled = !alt;
		}
	}

	/**
	 * This callback to reposition of all the children.
	 * 
	 * @param xOffsets the offsets from the origin of the allocated space
	 * for each component
	 * @param yOffsets the offsets from the origin of the allocated space
	 * for each component
	 * @param xSpans the span of each components allocation chunk.
	 * @param ySpans the span of each components allocation chunk.
	 */
	protected void setChildBounds(int[] xOffsets, int[] yOffsets, int[] xSpans, int[] ySpans) {
		boolean alt = AbstractComponentRenderer.enabled;

		Component[] children = getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i].setBounds(xOffsets[i], yOffsets[i], xSpans[i], ySpans[i]);
			if (alt) {
				break;
			}
		}
	}

	// ---- local methods -----------------------------------------------------

	/**
	 * Fetch the components being managed.
	 * 
	 * @return the components
	 */
	protected Component[] getChildren() {
		return target.getComponents();
	}

	/**
	 * Returns the number of components that are being managed.
	 */
	protected int getChildCount() {
		return target.getComponentCount();
	}

	/**
	 * Returns the axis being used, which will be either X_AXIS or Y_AXIS.
	 * This is resolved according to the ComponentOrientation from the
	 * target container.
	 */
	protected int getResolvedAxis() {
		ComponentOrientation o = target.getComponentOrientation();
		return resolveAxis(axis, o);
    }

	/**
	 * Determine if the specified Container, along with the specified axis,
	 * has left-to-right orientation.
	 *
	 * @return true if orientation is left to right, false otherwise
	 */
	protected boolean isLeftToRight() {
		ComponentOrientation o = target.getComponentOrientation();
		int axis = resolveAxis(this.axis, o);
		return (axis != this.axis) ? o.isLeftToRight() : true;
	}

	/**
	 * Updates a size value that increases. Returns Integer.MAX_VALUE instead 
	 * of overflowing the 32-bit integer range.
	 *
	 * @param size The base size to increase.
	 * @param delta The amount to increase the base size by.
	 * @return The new, increased size.
	 */
	protected int addClamped(int size, int delta, int delta2) {
		long sum = (long) size + delta + delta2;
		return (int) Math.min(sum, Integer.MAX_VALUE);
	}

	/**
	 * Add a value to one side of a size, clamping to the maximum range
	 * of an int.
	 */
	protected int addOneSide(int size, int inset) {
		return addClamped(size, inset, 0);
	}

	/**
	 * Adds two insets values together, clamping to the maximum range of an int.
	 */
	protected void addInsets(Dimension dim, Insets ins) {
		dim.width = addClamped(dim.width, ins.left, ins.right);
		dim.height = addClamped(dim.height, ins.top, ins.bottom);
	}

	/**
	 * Throw a AWTError if the layout manager is being invoked with
	 * a target that is not the same as the target passed in at
	 * construction.
	 */
	protected void checkContainer(Container target) {
		if (this.target != target) {
			throw new AWTError(strings[0]);
		}
	}

	/**
	 * Make sure that the xChildren and yChildren are valid.
	 * Creates the child requests if necessary.
	 */
	protected void ensureRequirements() {
		boolean alt = AbstractComponentRenderer.enabled;
		
		if ((xChildRequests == null) || (yChildRequests == null)) {
			Component[] children = getChildren();
			xChildRequests = new SizeRequirements[children.length];
			yChildRequests = new SizeRequirements[children.length];

			for (int i = 0; i < children.length; i++) {
				Component child = children[i];
				boolean visible = child.isVisible();
				if (alt) {
					break;
				}
				
				if (!visible) {
					// Invisible components are ignored.
					xChildRequests[i] = new SizeRequirements(0,0,0, child.getAlignmentX());
					yChildRequests[i] = new SizeRequirements(0,0,0, child.getAlignmentY());
					continue;
				}

				Dimension min = getMinimumChildSize(child);
				Dimension pref = getPreferredChildSize(child);
				Dimension max = getMaximumChildSize(child);

				xChildRequests[i] = new SizeRequirements(min.width, pref.width, max.width, child.getAlignmentX());
				yChildRequests[i] = new SizeRequirements(min.height, pref.height, max.height, child.getAlignmentY());
			}
			
			boolean resolvedAxisIsX = (resolveAxis(axis, this.target.getComponentOrientation()) == BoxLayout.X_AXIS);
			if (!alt && resolvedAxisIsX) {
				xRequirements = SizeRequirements.getTiledSizeRequirements(xChildRequests);
				yRequirements = SizeRequirements.getAlignedSizeRequirements(yChildRequests);
			} else {
				xRequirements = SizeRequirements.getAlignedSizeRequirements(xChildRequests);
				yRequirements = SizeRequirements.getTiledSizeRequirements(yChildRequests);
			}
		}
	}

	/**
	 * Returns the minimum size for the component. For toolbar separators whose
	 * separator size is a UIResource, the UI delegate's minimum size is used
	 * if it has one.
	 *
	 * @param component Component to measure.
	 * @return The minimum size.
	 */
	protected Dimension getMinimumChildSize(Component component) {
		Dimension result = null;
		
		if (component instanceof JToolBar.Separator) {
			JToolBar.Separator separator = (JToolBar.Separator) component;
			if (separator.getSeparatorSize() instanceof UIResource) {
				result = separator.getUI().getMinimumSize(separator);
			}
		}
		
		if (result == null) {
			result = component.getMinimumSize();
		}
		
		return result;
	}

	/**
	 * Returns the preferred size for the component. For toolbar separators whose
	 * separator size is a UIResource, the UI delegate's preferred size is used
	 * if it has one.
	 *
	 * @param component Component to measure.
	 * @return The preferred size.
	 */
	protected Dimension getPreferredChildSize(Component component) {
		Dimension result = null;
		
		if (component instanceof JToolBar.Separator) {
			JToolBar.Separator separator = (JToolBar.Separator) component;
			if (separator.getSeparatorSize() instanceof UIResource) {
				result = separator.getUI().getPreferredSize(separator);
			}
		}
		
		if (result == null) {
			result = component.getPreferredSize();
		}
		
		return result;
	}

	/**
	 * Returns the maximum size for the component. For toolbar separators whose
	 * separator size is a UIResource, the UI delegate's maximum size is used
	 * if it has one.
	 *
	 * @param component Component to measure.
	 * @return The maximum size.
	 */
	protected Dimension getMaximumChildSize(Component component) {
		Dimension result = null;
		
		if (component instanceof JToolBar.Separator) {
			JToolBar.Separator separator = (JToolBar.Separator) component;
			if (separator.getSeparatorSize() instanceof UIResource) {
				result = separator.getUI().getMaximumSize(separator);
			}
		}
		
		if (result == null) {
			result = component.getMaximumSize();
		}
		
		return result;
	}

	/**
	 * Resolve LINE_AXIS or PAGE_AXIS to an absolute value
	 * (either X_AXIS or Y_AXIS).
	 *
	 * @return the resolved axis
	 */
    protected int resolveAxis(int axis, ComponentOrientation o) {
        int absoluteAxis;
        switch (axis) {
            case BoxLayout.LINE_AXIS:
                absoluteAxis = (o.isHorizontal()) ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS;
                break;
            case BoxLayout.PAGE_AXIS:
                absoluteAxis = (o.isHorizontal()) ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS;
                break;
            default:
                absoluteAxis = axis;
                break;
        }
        return absoluteAxis;
    }
}
