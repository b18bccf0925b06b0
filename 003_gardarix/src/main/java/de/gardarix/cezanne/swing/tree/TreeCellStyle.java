/*
 * Describes the tree-cell region of a CezanneTreeUI for styling, always reporting one fixed region
 * state.
 */
package de.gardarix.cezanne.swing.tree;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.CezanneTreeUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTreeCell;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JTree;

@CodeGroup("cezanne-core")
public class TreeCellStyle extends CezanneComponentRegion<CezanneTreeUI, JTree> implements
                CezannePropertiesTreeCell {

    public TreeCellStyle(CezanneTreeUI stateDelegate) {
        super(stateDelegate, CezanneSwingRegions.TREE_CELL);
    }

    @Override
    public int getRegionState() {
        // Returns the constant 16 whatever the tree's actual state, so this region shows no
        // per-cell variation.
        return 16;
    }
}
