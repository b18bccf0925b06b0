package de.gardarix.cezanne.swing.tree;

import de.gardarix.cezanne.swing.CezanneTreeUI;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Binds the style of the tree cells to the tree UI: created and installed with the UI, refreshed when
 * the tree's style changes.
 */
@CodeGroup("cezanne-core")
public class TreeStyleBinding extends TreeCellStyle {

    /**
     * Created together with the tree UI and bound to it for its lifetime.
     */
    public TreeStyleBinding(CezanneTreeUI treeUI) {
        super(treeUI);
    }

    /**
     * Applies the changed style of the tree to the cells.
     */
    public void styleChanged() {
        // Must be called after each style change of the tree; the cells are not refreshed
        // otherwise.
        updateStyle();
    }
}
