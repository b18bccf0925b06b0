/*
 * Describes one of the two child areas of a split pane, holding the margins read from its style
 * and reporting the side it sits on. The first flag picks between the two sides, which
 * getRegionDirection maps from the split orientation and the component orientation.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPaneChild;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Insets;

import javax.swing.JSplitPane;

@CodeGroup("cezanne-core")
public class SplitPaneChild extends CezanneComponentRegion<CezanneSplitPaneUI, JSplitPane> implements CezannePropertiesSplitPaneChild {

  protected Insets margins;
  protected boolean first;

  public SplitPaneChild(CezanneSplitPaneUI ui, boolean first) {
    super(ui, CezanneSwingRegions.SPLIT_PANE_CHILD);
    this.first = first;
    margins = new Insets(0, 0, 0, 0);
  }

  @Override
  public CezanneDirection getRegionDirection() {
    JSplitPane splitPane = componentUI.getJComponent();
    // Horizontal splits put the first child WEST left-to-right and EAST right-to-left; any other
    // orientation puts the first child NORTH and the second SOUTH.
    switch (splitPane.getOrientation()) {
      case JSplitPane.HORIZONTAL_SPLIT:
        if (splitPane.getComponentOrientation().isLeftToRight()) {
          return first ? CezanneDirection.WEST : CezanneDirection.EAST;
        }
        return first ? CezanneDirection.EAST : CezanneDirection.WEST;
      default:                       return first ? CezanneDirection.NORTH : CezanneDirection.SOUTH;
    }
  }

  @Override
  public void installStyle(CezanneContext<JSplitPane> context, boolean inherited, boolean unimportant) {
    // The current margins, all zero after construction, are handed to getInsets.
    margins = context.getInsets(margins);
  }

  public Insets getMargins() {
    return margins;
  }

}
