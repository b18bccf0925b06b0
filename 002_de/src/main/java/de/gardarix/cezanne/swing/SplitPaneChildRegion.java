/*
 * One of the two child regions of a split pane styled by CezanneSplitPaneUI; the leading flag
 * selects which one. Its direction follows the pane's split orientation and component orientation.
 * installStyle refreshes the insets that getInsets hands out.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPaneChild;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Insets;

import javax.swing.JSplitPane;

@CodeGroup("cezanne-core")
public class SplitPaneChildRegion
		extends RegionUI<CezanneSplitPaneUI,JSplitPane> 
		implements CezannePropertiesSplitPaneChild {
	protected Insets insets;
	protected boolean leading;

	public SplitPaneChildRegion( CezanneSplitPaneUI c, boolean leading) {
		super(c, CezanneSwingRegions.SPLIT_PANE_CHILD);
		this.leading = leading;
		insets = new Insets(0, 0, 0, 0);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		JSplitPane splitPane = regionUi.getJComponent();
		// In a horizontal split, the leading child lies WEST in left-to-right layout and EAST
		// otherwise. Every other orientation is treated as vertical, with the leading child NORTH.
		switch ( splitPane.getOrientation()) {
			case JSplitPane.HORIZONTAL_SPLIT:
				if ( splitPane.getComponentOrientation().isLeftToRight()) {
					return leading ? CezanneDirection.WEST : CezanneDirection.EAST;
				}
				return leading ? CezanneDirection.EAST : CezanneDirection.WEST;
			default:
				return leading ? CezanneDirection.NORTH : CezanneDirection.SOUTH;
		}
	}

	@Override
	public void installStyle( CezanneContext<JSplitPane> context, boolean init) {
		// The current insets go in as the argument and the context's result replaces them; until
		// the first call, getInsets reports all zeros.
		this.insets = context.getInsets(insets);
	}

	public Insets getInsets() {
		return insets;
	}
}
