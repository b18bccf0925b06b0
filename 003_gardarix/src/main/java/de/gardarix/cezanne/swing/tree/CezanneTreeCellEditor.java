/*
 * Supplies a tree cell editor that edits a node in a one-click text field and can turn the border
 * around the editor on or off. The constructor clears the border colour, so no border shows until
 * setBorderSelected(true) is called. The DefaultTreeCellEditor base calls createTreeCellEditor to
 * build the inner editor. clearTree detaches the editor from its tree.
 */
package de.gardarix.cezanne.swing.tree;

import de.gardarix.cezanne.CezanneCellComponent;
import de.gardarix.cezanne.util.NamedTextField;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

@CodeGroup("cezanne-core")
public class CezanneTreeCellEditor extends DefaultTreeCellEditor implements CezanneCellComponent {

    public CezanneTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
        // Start with no selection border; the base constructor has just set one from the
        // look-and-feel defaults.
        setBorderSelectionColor(null);
    }

    @Override
    protected TreeCellEditor createTreeCellEditor() {
        TreeTextField textField = new TreeTextField();
        DefaultCellEditor editor = new DefaultCellEditor(textField);
        // One click starts editing, instead of the DefaultCellEditor default of two for text
        // fields.
        editor.setClickCountToStart(1);
        return editor;
    }

    public void clearTree() {
        // Passing null makes the base editor drop its tree reference and the listener it
        // registered on that tree.
        setTree(null);
    }

    /**
     * Shows or hides the selection border around the editing component.
     */
    public void setBorderSelected(boolean selected) {
        // Selected restores the colour from the UI defaults key; unselected clears it, which stops
        // the base container from drawing the border.
        setBorderSelectionColor(selected ? javax.swing.UIManager.getColor("Tree.editorBorderSelectionColor") : null);
    }

    /**
     * Text field used as the inner editor; it hands the name built in the static block, a null and
     * zero to the NamedTextField constructor.
     */
    public static class TreeTextField extends NamedTextField implements CezanneCellComponent {

        private static final long serialVersionUID = 1L;

        private static final String text;

        // XOR-decodes the stored name; a single character is decoded without the bounds check
        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int index = 0;
            boolean checkBounds = length > 1;
            while (index < length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 26;
                        break;
                    default:
                        key = 34;
                        break;
                }
                // Each character is XORed with the key chosen by its position modulo 5, so the key
                // sequence repeats every five characters.
                chars[index] = (char) (chars[index] ^ key);
                index++;
                checkBounds = true;
            }
            // intern() makes equal names share one String instance.
            text = new String(chars).intern();
        }

        public TreeTextField() {
            super(text, null, 0);
        }
    }
}
