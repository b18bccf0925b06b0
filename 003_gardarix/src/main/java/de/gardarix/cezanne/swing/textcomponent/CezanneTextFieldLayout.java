package de.gardarix.cezanne.swing.textcomponent;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JTextField;
import javax.swing.plaf.UIResource;

/**
 * The layout of a text field that holds child components (buttons, icons): the children stand side by side at the
 * trailing end, vertically centred, and the text is kept to the area before them. A layout the application set
 * before is used for the children instead, and the text then keeps the whole field.
 */
@CodeGroup("cezanne-core")
public class CezanneTextFieldLayout implements LayoutManager, UIResource {

	/** The layout set before, unless it was one of the look and feel. */
	protected final LayoutManager delegate;

	public CezanneTextFieldLayout(LayoutManager previous) {
		// A UIResource layout came from the look and feel and is replaced, not delegated to. Any
		// other layout keeps control of the children.
		this.delegate = previous instanceof UIResource ? null : previous;
	}

	public LayoutManager getDelegate() {
		return delegate;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		if (delegate != null) {
			delegate.addLayoutComponent(name, comp);
		}
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		if (delegate != null) {
			delegate.removeLayoutComponent(comp);
		}
	}

	/** @return The width the visible children take, with the gaps between them. */
	protected int childrenWidth(Container parent) {
		int width = 0;
		// Sums the preferred widths of visible children only.
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				width += c.getPreferredSize().width;
			}
		}
		return width;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		if (delegate != null) {
			return delegate.preferredLayoutSize(parent);
		}
		Insets insets = parent.getInsets();
		int height = 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				height = Math.max(height, c.getPreferredSize().height);
			}
		}
		// The preferred width is the children plus insets; the text itself adds nothing here.
		return new Dimension(childrenWidth(parent) + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Without a delegate, the minimum equals the preferred size.
		return delegate != null ? delegate.minimumLayoutSize(parent) : preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		if (delegate != null) {
			delegate.layoutContainer(parent);
			return;
		}
		Insets insets = parent.getInsets();
		int innerHeight = parent.getHeight() - insets.top - insets.bottom;
		boolean ltr = parent.getComponentOrientation().isLeftToRight();
		// Children are packed in component order from the trailing edge. For example, with width
		// 200, right inset 2 and children 16 and 20 wide, the first lands at x 182 and the second
		// at 162.
		int x = ltr ? parent.getWidth() - insets.right : insets.left;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension size = c.getPreferredSize();
			// A child taller than the inner area is cut to it. For example, inner height 20 and a
			// child 16 high give y = top + 2.
			int h = Math.min(size.height, innerHeight);
			int y = insets.top + (innerHeight - h) / 2;
			if (ltr) {
				x -= size.width;
				c.setBounds(x, y, size.width, h);
			} else {
				c.setBounds(x, y, size.width, h);
				x += size.width;
			}
		}
	}

	/**
	 * @return The area the text of the field is shown in, or <code>null</code> if the field has no visible children
	 *         placed by this layout.
	 */
	public Rectangle getVisibleEditorRect(JTextField field) {
		if (delegate != null) {
			// With a delegate the children may be anywhere, so no text area is worked out.
			return null;
		}
		int children = childrenWidth(field);
		if (children == 0) {
			return null;
		}
		Insets insets = field.getInsets();
		Rectangle rect = new Rectangle(insets.left, insets.top, field.getWidth() - insets.left - insets.right - children,
				field.getHeight() - insets.top - insets.bottom);
		if (!field.getComponentOrientation().isLeftToRight()) {
			// In right-to-left order the children sit at the left, so the text area starts after
			// them.
			rect.x += children;
		}
		// Returns null when the children leave no room for the text.
		if (rect.width <= 0 || rect.height <= 0) {
			return null;
		}
		return rect;
	}

}
