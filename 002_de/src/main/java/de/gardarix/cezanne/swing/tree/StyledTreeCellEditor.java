package de.gardarix.cezanne.swing.tree;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The tree cell editor of Cezanne trees that paints the node icon beside the editing field; the tree UI
 * switches its painting on and off with the tree's focus.
 */
@CodeGroup("cezanne-core")
public class StyledTreeCellEditor extends IconTreeCellEditor {

    public StyledTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }

    /**
     * Activates or deactivates the editor's own painting.
     */
    public void setActive(boolean active) {
        // Active and paint-enabled are one flag, so the tree UI can toggle painting with focus
        // through either name.
        setPaintEnabled(active);
    }

    /**
     * Reads the same flag that setActive writes.
     */
    public boolean isActive() {
        return isPaintEnabled();
    }
}
