/*
 * Renders tree cells and sets the renderer's visual state through CezanneState before each cell is
 * drawn. Stateful renderers, and cells that are neither selected nor focused, get reset state;
 * otherwise selection state is applied. updateUI names the component before the base UI update.
 * The stateful flag is set at construction.
 */
package de.gardarix.cezanne.swing.tree;

import de.gardarix.cezanne.CezanneCellComponent;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultTreeCellRenderer;

@CodeGroup("cezanne-core")
public class CezanneTreeCellRenderer extends DefaultTreeCellRenderer implements UIResource,
                CezanneCellComponent {

    private static final long serialVersionUID = 1L;

    /**
     * When true, every cell is rendered with reset state whatever its selection or focus.
     */
    protected boolean stateful;

    private static final String rendererName;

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
                    key = 10;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 48;
                    break;
            }
            // Same position-based cycle of five keys as the other name fields, each character
            // XORed in place.
            chars[index] = (char) (chars[index] ^ key);
            index++;
            checkBounds = true;
        }
        rendererName = new String(chars).intern();
    }

    public CezanneTreeCellRenderer(boolean stateful) {
        this.stateful = stateful;
    }

    @Override
    public void updateUI() {
        // The name is set before super.updateUI(), so it is already present while the base class
        // reinstalls its UI values.
        setName(rendererName);
        super.updateUI();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
        // Example: a non-stateful renderer drawing a selected, focused row applies selection state
        // using the tree's enabled flag; the same row unselected and unfocused gets reset state.
        if (stateful || (!selected && !hasFocus)) {
            CezanneState.resetState(this);
        } else {
            CezanneState.applySelectionState(this, selected, hasFocus, tree.isEnabled());
        }

        // The base call sets text, icon and colours only after the state has been applied.
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
