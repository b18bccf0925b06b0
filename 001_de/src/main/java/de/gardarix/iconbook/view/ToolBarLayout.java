/*
 * Lays out a toolbar by handing all sizing and placement to a BoxLayout whose axis follows the
 * orientation, then stretching each visible JSeparator over the toolbar's inner height. Add,
 * remove, size, alignment and invalidate calls go straight to the current BoxLayout. When this
 * object is registered as a property listener and the orientation property changes, propertyChange
 * replaces the BoxLayout with one on the new axis. Earlier added components need no
 * re-registration, because BoxLayout reads the container's children at layout time.
 */
package de.gardarix.iconbook.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.BoxLayout;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.plaf.UIResource;

/**
 * LayoutManager for a toolbar.
 *
 * <p>Delegates to a BoxLayout and stretches the separators over the
 * inner height of the toolbar.
 */
public class ToolBarLayout
implements LayoutManager2, Serializable, PropertyChangeListener, UIResource {

	private static final long serialVersionUID = 1L;
	
	public ToolBarLayout(LookAndFeelToolBar toolBar, int orientation) {
		this.toolBar = toolBar;
		// A vertical toolbar stacks items along PAGE_AXIS, top to bottom; any other orientation,
		// or debug mode, lines them up along LINE_AXIS.
		if (orientation == JToolBar.VERTICAL && !ViewFlags.debugMode)
			boxLayout = new BoxLayout(toolBar, BoxLayout.PAGE_AXIS);
		else
			boxLayout = new BoxLayout(toolBar, BoxLayout.LINE_AXIS);
	}

	/**
	 * Not final because propertyChange swaps in a new instance when the orientation changes; every
	 * delegated call goes to whichever instance is current.
	 */
	BoxLayout boxLayout;

	final LookAndFeelToolBar toolBar;

	@Override
	public void addLayoutComponent(String s, Component c) {
		boxLayout.addLayoutComponent(s, c);
	}

	@Override
	public void addLayoutComponent(Component c, Object constraint) {
		boxLayout.addLayoutComponent(c, constraint);
	}

	@Override
	public void removeLayoutComponent(Component c) {
		boxLayout.removeLayoutComponent(c);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		Dimension dim = boxLayout.preferredLayoutSize(target);
		return dim;
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		Dimension dim = boxLayout.minimumLayoutSize(target);
		return dim;
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		Dimension dim = boxLayout.maximumLayoutSize(target);
		return dim;
	}

	@Override
	public void layoutContainer(Container target) {
		boolean DEBUG = ViewFlags.debugMode;
		// BoxLayout positions everything first; the loop below adjusts only separators and keeps
		// the x positions BoxLayout gave them.
		boxLayout.layoutContainer(target);
		JToolBar tb = (JToolBar) target;
		Insets ins = tb.getInsets();
		// x holds the top inset and is used as each separator's top edge, and y holds the inner
		// height; for example, a toolbar 30 pixels high with 2-pixel top and bottom insets gives y
		// = 26.
		int x = ins.top;
		int y = tb.getHeight() - ins.top - ins.bottom;

		for (int i = 0; i < tb.getComponentCount(); i++) {

			Component c = tb.getComponent(i); 

			if (c.isVisible()) {
				Dimension pref = c.getPreferredSize();
				if (c instanceof JSeparator) {
					Rectangle rect = c.getBounds();
					// A visible separator keeps its horizontal position, takes its preferred
					// width, and spans from the top inset over the full inner height.
					c.setBounds(rect.x, x, pref.width, y);                    
				}
			}
			if (DEBUG)
				break;
		}
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return boxLayout.getLayoutAlignmentX(target);
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return boxLayout.getLayoutAlignmentY(target);
	}

	@Override
	public void invalidateLayout(Container target) {
		boxLayout.invalidateLayout(target);
	}


	/**
	 * Property name compared in propertyChange to detect orientation changes.
	 */
	private static final String orientationProperty =
		decode("");

	/**
	 * This method is called when the toolbars orientation changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		// Events for other properties are ignored; for a matching event the new value is cast to
		// Integer, so any other value type throws ClassCastException.
		if (name.equals(orientationProperty)) {
			int o = ((Integer) evt.getNewValue()).intValue();
			// The replacement is built the same way as in the constructor; the new axis takes
			// effect at the next layout pass.
			if (o == JToolBar.VERTICAL && !ViewFlags.debugMode)
				boxLayout = new BoxLayout(toolBar, BoxLayout.PAGE_AXIS);
			else
				boxLayout = new BoxLayout(toolBar, BoxLayout.LINE_AXIS);
		}
	}

	/** Decodes an obfuscated string constant */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 9; break;
				case 1: key = 42; break;
				case 2: key = 77; break;
				case 3: key = 32; break;
				default: key = 78; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
