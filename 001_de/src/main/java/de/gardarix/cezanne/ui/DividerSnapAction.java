/*
 * An action listener that moves a split pane divider to an edge or back to the last location
 * stored in the pane. It compares the current divider location with the pane's insets and edges to
 * decide between collapsing and restoring, and it updates the UI's collapsed flag to match. After
 * a move it stores the previous location as the pane's last divider location, so the next call can
 * restore it.
 */
package de.gardarix.cezanne.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;

/**
 * Moves the divider of a split pane to an edge or back to its last location.
 */
public class DividerSnapAction implements ActionListener {

	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                A T T R I B U T E S                 			##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */

	/** snapping mode */
	protected boolean collapseMode;

	/** the divider this action works on */
	final CezanneSplitPaneDivider outer;

	/**
	 * Creates a new instance of {@link DividerSnapAction}
	 */
	public DividerSnapAction(final CezanneSplitPaneDivider outer, final boolean collapseMode) {
		this.outer = outer;
		// collapseMode chooses which edge is treated as collapsed: the bottom or right edge in
		// collapse mode, the top or left edge otherwise.
		this.collapseMode = collapseMode;
	}

	/*
                      ###########################################################
                      ##														##
                      ##                                                 		##
                      ##                   I N T E R F A C E S                ##
                      ##                                                 		##
                      ##														##
                      ###########################################################
                      */

	/* (non-Javadoc) @inheritDoc */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// When instanceCount is zero, each branch below leaves the labelled block right after its
		// first assignment.
		boolean show = CezanneSplitPaneDivider.instanceCount != 0;

		// init
		Insets insets = outer.splitUI.getPaneInsets();
		// The location stored by the previous move, which is the target when restoring.
		final int maxLocation = outer.splitPane.getLastDividerLocation();
		final int oldLoc = outer.splitUI.getDividerLocation(outer.splitPane);
		int newLoc;
		compute: {
			if (collapseMode) {
				if (outer.orientation == JSplitPane.VERTICAL_SPLIT) {
					// In collapse mode on a vertical split, a divider at or below the bottom edge
					// counts as collapsed; with a pane 400 high, bottom inset 0 and divider 6, any
					// location from 394 on qualifies.
					if (oldLoc >= outer.splitPane.getHeight() - insets.bottom - outer.getHeight()) {
						// Restoring never goes past the pane's maximum divider location, even if
						// the stored location is larger.
						newLoc = Math.min(maxLocation, outer.splitPane.getMaximumDividerLocation());
						outer.splitUI.setCollapsed(false);
						if(!show) {
							break compute;
						}
					}
					// Otherwise the divider moves to the top inset and the UI is marked collapsed.
					newLoc = insets.top;
					outer.splitUI.setCollapsed(true);
					if(!show) {
						break compute;
					}
				}
				// The same test for a horizontal split, using the width and the right inset.
				if (oldLoc >= outer.splitPane.getWidth() - insets.right - outer.getWidth()) {
					newLoc = Math.min(maxLocation, outer.splitPane.getMaximumDividerLocation());
					outer.splitUI.setCollapsed(false);
					if(!show) {
						break compute;
					}
				}
				// Otherwise the horizontal divider moves to the left inset.
				newLoc = insets.left;
				outer.splitUI.setCollapsed(true);
				if(!show) {
					break compute;
				}
			}
			if (outer.orientation == JSplitPane.VERTICAL_SPLIT) {
				if (oldLoc == insets.top) {
					newLoc = Math.min(maxLocation, outer.splitPane.getMaximumDividerLocation());
					outer.splitUI.setCollapsed(false);
					if(!show) {
						break compute;
					}
				}
				// When the vertical divider is not at the top inset, it moves to the bottom edge:
				// pane height minus divider height minus the top inset.
				newLoc = outer.splitPane.getHeight() - outer.getHeight() - insets.top;
				outer.splitUI.setCollapsed(true);
				if(!show) {
					break compute;
				}
			}
			// A horizontal divider exactly at the left inset is restored; any other location sends
			// it to the right edge.
			if (oldLoc == insets.left) {
				newLoc = Math.min(maxLocation, outer.splitPane.getMaximumDividerLocation());
				outer.splitUI.setCollapsed(false);
				if(show) {
					newLoc = outer.splitPane.getWidth() - outer.getWidth() - insets.right;
					outer.splitUI.setCollapsed(true);
				}
			} else {
				newLoc = outer.splitPane.getWidth() - outer.getWidth() - insets.right;
				outer.splitUI.setCollapsed(true);
			}
		}

		// If nothing would move, the stored last location is left as it was, so a later restore
		// still returns to the earlier spot.
		if(oldLoc == newLoc) {
			return;
		}

		// update
		outer.splitPane.setDividerLocation(newLoc);
		// Storing the old location here is what lets the next call's getLastDividerLocation
		// restore it.
		outer.splitPane.setLastDividerLocation(oldLoc);
	}

}
