package de.gardarix.cezanne.swing.tree;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The tree cell editor whose editing field is styled through its own Cezanne context.
 */
@CodeGroup("cezanne-core")
public class ContextTreeCellEditor extends CezanneTreeCellEditor {

    /**
     * Adds nothing to the superclass; the tree and renderer are handed on unchanged.
     */
    public ContextTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }
}
