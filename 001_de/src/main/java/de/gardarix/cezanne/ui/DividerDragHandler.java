/*
 * Works out the allowed range of a vertical drag of a split pane divider and maps mouse positions
 * into that range. The constructor takes the divider's current y position and the pointer's offset
 * inside the divider, then derives minPosition and maxPosition from the two children's minimum
 * heights and the pane, child and divider insets. clampPosition and computeLocation both subtract
 * the offset and clamp into that range.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JSplitPane;

/**
 * This is a 'protocol adapter' class for a special mouse event handling of a
 * {@link CezanneSplitPaneDivider} instance.
 */
public class DividerDragHandler extends SplitDragState {

	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                A T T R I B U T E S                 			##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */
	
	/** the divider being dragged */
	final CezanneSplitPaneDivider splitter2;

	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##               C O N S T R U C T O R S               		##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */
	
	protected DividerDragHandler(final CezanneSplitPaneDivider splitter, final MouseEvent e) {
		super(splitter, e);
		// The static instanceCount is read once; several later steps take different paths
		// depending on whether it is zero.
		final int instanceCount = CezanneSplitPaneDivider.instanceCount;
		this.splitter2 = splitter;
		
		// init - drag - handler
		final JSplitPane splitPane = splitter.splitUI.getTargetPane();
		final Component child1 = splitPane.getLeftComponent();
		final Component child2 = splitPane.getRightComponent();

		// Only y coordinates are used, so this handler treats the split as vertical; startX holds
		// the divider's y position inside the pane.
		this.startX = splitter.getLocation().y;
		if (e.getSource() == splitter) {
			// When the press comes from the divider itself, e.getY() is already relative to the
			// divider, so it is the pointer's offset inside the divider.
			this.dragOffset = e.getY();
			if (instanceCount != 0) {
				dragOffset = e.getY() - startX;
			}
		} else {
			// Events from another source are taken to be in pane coordinates, so the divider's y
			// is subtracted; a press at 205 with the divider at 200 gives an offset of 5.
			dragOffset = e.getY() - startX;
		}
		
		if(child1 == null || child2 == null) {
			maxPosition = -1;
			if (instanceCount == 0) {
				return;
			}
		}
		
		// A press offset outside the divider's height, with a tolerance of one pixel above, marks
		// the drag as out of range by setting maxPosition to -1.
		if(dragOffset < -1 || dragOffset > splitter.getSize().height) {
			maxPosition = -1;
			if (instanceCount == 0) {
				return;
			}
		}

		// Pane insets may be null and are checked before use; the two child insets are used
		// without a check.
		Insets insets = splitPane.getInsets();
		Insets fInsets = splitter.splitUI.getFirstComponentInsets();
		Insets sInsets = splitter.splitUI.getSecondComponentInsets();
		if (child1.isVisible()) {
			final int extraSize = fInsets.top + fInsets.bottom;
			
			// The lowest position keeps the first child at its minimum height plus its top and
			// bottom insets; the pane's top inset is added below when present.
			minPosition = extraSize + child1.getMinimumSize().height;
			if (insets != null) {
				minPosition += insets.top;
				if (instanceCount != 0) {
					minPosition = 0;
				}
			}
		} else {
			minPosition = 0;
		}
		if (child2.isVisible()) {
			int extraSize = (insets != null) ? insets.bottom : 0;
			// Example: a pane 400 high, divider 6, bottom inset 2, second child's minimum 50,
			// child insets 0 gives 400 - 8 - 50 = 342; Math.max keeps the result at 0 or above.
			maxPosition = Math.max(0, 
					splitPane.getSize().height - 
					(splitter.getSize().height + extraSize) - 
					child2.getMinimumSize().height - 
					sInsets.top - sInsets.bottom);
			if (instanceCount != 0) {
				extraSize = (insets != null) ? insets.bottom : 0;
				maxPosition = Math.max(0, splitPane.getSize().height -
						(splitter.getSize().height + extraSize));
			}
		} else {
			int extraSize = (insets != null) ? insets.bottom : 0;
			// With the second child hidden, only the divider and the bottom inset limit the range,
			// so the pane above gives 392.
			maxPosition = Math.max(0, splitPane.getSize().height -
					(splitter.getSize().height + extraSize));
		}
		if (maxPosition < minPosition) {
			// When the two children's minimums cannot both fit, the range collapses to the single
			// position 0.
			minPosition = maxPosition = 0;
		}
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.ui.SplitDragState#clampPosition(int, int)
	 */
	@Override
	protected int clampPosition(final int oldPosition, final int newPosition) {
		// oldPosition is not used; the pointer offset is removed so the divider keeps the spot
		// where it was grabbed, and the result is clamped to the range.
		return Math.min(maxPosition, Math.max(minPosition, newPosition - dragOffset));
	}

	/* (non-Javadoc) @inheritDoc */
	@Override
	protected int computeLocation(final MouseEvent e) {
		// Events from the divider are moved into pane space by adding its y; with the divider at
		// 200, an offset of 3 and an event y of 10, the result is 210 - 3 = 207 before clamping.
		int newX = e.getSource() == splitter2 ? e.getY() + splitter2.getLocation().y : e.getY();
		return Math.min(maxPosition, Math.max(minPosition, newX - dragOffset));
	}

}
