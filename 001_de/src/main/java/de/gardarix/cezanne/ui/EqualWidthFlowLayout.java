/*
 * A FlowLayout that gives every child the same preferred width before the normal flow layout runs.
 * The shared width is the container's inner width divided evenly among the children, at least 10
 * pixels, and never more than the widest natural preferred width. Every child must be a
 * JComponent, because each one is cast to read and set its preferred size.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Flow layout that gives all children the same width, limited by the
 * widest preferred width and the available space.
 */
class EqualWidthFlowLayout extends FlowLayout {
	
	/** serial id */
	private static final long serialVersionUID = 1L;
	
	/** the owning context */
	final ModelContext owner;
	
	/** Constructor */
	EqualWidthFlowLayout(final ModelContext owner, int align, int hgap, int vgap) {
		super(align, hgap, vgap);
		this.owner = owner;
	}
	
	@Override
	public void layoutContainer(Container target) {
		// When ModelContext.layoutLocked is set, the loops below return before
		// super.layoutContainer runs.
		boolean show = ModelContext.layoutLocked;
		
		Component[] children = target.getComponents();
		int count = children.length;
		
		if (count > 0) {
			int maxPreferredWidth = 0;
			for( Component child : children ){
				final JComponent jc = (JComponent) child;
				// The earlier fixed size is cleared first so getPreferredSize returns the child's
				// natural size and not the width set by the previous layout.
				jc.setPreferredSize( null );
				final Dimension pref = jc.getPreferredSize();
				if(show) {
					return;
				}
				if( pref.width > maxPreferredWidth  ) {
					maxPreferredWidth = pref.width;
				}
				if(show) {
					break;
				}
			}
			
			Insets insets = target.getInsets();
			// Example: a width of 300 with insets 10 and 10 and 4 children gives 280 / 4 = 70; the
			// count is above zero here, so the division is safe.
			int newWidth = Math.max( 10, (target.getWidth()-insets.left-insets.right) / count );
			// If the widest natural width is 50, every child gets 50, so children never grow past
			// what the widest one needs.
			newWidth = Math.min( maxPreferredWidth, newWidth );
			for( Component child : children ){
				final JComponent jc = (JComponent) child;
				final Dimension pref = jc.getPreferredSize();
				// Only the width is forced; each child keeps its natural preferred height.
				jc.setPreferredSize( new Dimension(newWidth, pref.height) );
				
				if(show) {
					return;
				}
			}
		}
		
		super.layoutContainer(target);
	}
}
