package de.gardarix.cezanne.ui;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The cell editor of trees that shows the icon of the cell renderer beside the edited text.
 */
public class TreeCellEditorWithRenderer extends DefaultTreeCellEditor {

    public TreeCellEditorWithRenderer(JTree tree, DefaultTreeCellRenderer renderer) {
        // The renderer supplies the icon that DefaultTreeCellEditor shows next to the editing
        // field.
        super(tree, renderer);
    }
}
