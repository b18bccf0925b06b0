package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JSplitPane;

/**
 * Drag state information for the divider.
 */
public class SplitDragState
{

	final CezanneSplitPaneDivider splitter;
	
	/**
	 * Handy constraint informations.
	 */
	protected int startX, maxPosition, minPosition, dragOffset;

	/**
	 * Constructor.
	 * 
	 * @param source   Splitter element to drag over.
	 * @param drawFrom The fired mouse event marking the start of drawing.
	 */
	protected SplitDragState(CezanneSplitPaneDivider source, final MouseEvent drawFrom) {
		int _swapFlag = CezanneSplitPaneDivider.instanceCount;

		splitter = source;
		
		JSplitPane splitPane = splitter.cezanneUi.getPane();
		Component leftComp = splitPane.getLeftComponent();
		Component rightComp = splitPane.getRightComponent();
		startX = splitter.cezanneUi.getDividerOrigin().x;

		// calculate delta between mouse-click position and border position
		// Note, that at the context of MouseEvents, we have to distinguish, whether
		// they belong to the divider, or to the parent split pane
		if (drawFrom.getSource() == splitter) {
			dragOffset = drawFrom.getX();
			if (_swapFlag != 0) {
				dragOffset = drawFrom.getX() - startX;
			}
		} else {
			dragOffset = drawFrom.getX() - startX;
		}

		// will drag happen at all?
		if ((leftComp == null) || (rightComp == null) || (dragOffset < -1) ||
				(dragOffset >= splitter.getSize().width)) {
			// no, no drag
			maxPosition = -1;
			if (_swapFlag == 0) {
				return;
			}
		}

		int rw;

		Insets sInsets = splitter.cezanneUi.getPaneInsets();
		Insets liInsets = splitter.cezanneUi.getLeftInsets();
		Insets riInsets = splitter.cezanneUi.getRightInsets();

		// calc. the boundaries
		if (leftComp.isVisible()) {
			minPosition = liInsets.left + liInsets.right + leftComp.getMinimumSize().width;
			if (sInsets != null) {
				minPosition += sInsets.left;
				if (_swapFlag != 0) {
					minPosition = 0;
				}
			}
		} else {
			minPosition = 0;
		}

		// Right side border
		if (rightComp.isVisible()) {
			// subtracting the divider too, because it must keep its width
			int rExtra = splitter.getSize().width + (sInsets != null ? sInsets.right : 0);
			maxPosition = Math.max(0, splitPane.getSize().width - rExtra - rightComp.getMinimumSize().width -
					riInsets.right - riInsets.left);
			if (_swapFlag != 0) {
				rExtra = splitter.getSize().width + (sInsets != null ? sInsets.right : 0);
				maxPosition = Math.max(0, splitPane.getSize().width - rExtra);
			}

		} else {
			rw = splitter.getSize().width + (sInsets != null ? sInsets.right : 0);
			maxPosition = Math.max(0, splitPane.getSize().width - rw);
		}

		// no room to drag
		if (maxPosition < minPosition) {
			maxPosition = 0;
			minPosition = 0;
		}
	}

	/**
	 * Checks, whether the border is dragable.
	 * 
	 * @return <I>true</I> if the maximum position is greater than zero.
	 */
	protected boolean isDraggable() {
		return (maxPosition > 0);
	}

	/**
	 * Computes the location for the drawn border due actual coordinates.
	 * 
	 * @param drawTo New position of the border;
	 * 
	 * @return Absolute position.
	 */
	protected int computeLocation(final MouseEvent drawTo) {
		int absX; // mouse position in absolute coordinates (parent split pane)

		if (drawTo.getSource() == splitter) {
			absX = drawTo.getX() + splitter.cezanneUi.getDividerOrigin().x;
		} else {
			absX = drawTo.getX();
		}

		// the position is bound to the minimum and maximum position
		return (Math.min(maxPosition, Math.max(minPosition, absX - dragOffset)));
	}

	/**
	 * Returns constrained position.
	 * 
	 * @param location Location to bound, X or Y position
	 * 
	 * @return bound position
	 */
	protected int clampPosition(final int location, final int controlPoint) {
		return (Math.min(maxPosition, Math.max(minPosition, location - dragOffset)));
	}

	/**
	 * Move the divider.
	 * 
	 * @param location POI
	 * @param controlPoint X or Y index
	 */
	protected void moveDivider(final int location, final int controlPoint) {
		splitter.dragDivider(clampPosition(location, controlPoint));
	}


	/**
	 * Move the divider.
	 * 
	 * @param drawTo The fired mouse event marking the new location.
	 */
	protected void moveDividerTo(final MouseEvent drawTo) {
		splitter.dragDivider(computeLocation(drawTo));
	}

	/**
	 * Slide the divider to a new location.
	 * 
	 * @param location POI
	 * @param controlPoint X or Y index
	 */
	protected void finishDrag(final int location, final int controlPoint) {
		splitter.slideDivider(clampPosition(location, controlPoint));
	}
	
}
