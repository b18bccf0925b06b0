package de.gardarix.cezanne.swing.tree;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The tree cell renderer of Cezanne trees; the flag selects the alternative (stateful) rendering.
 */
@CodeGroup("cezanne-core")
public class StyledTreeCellRenderer extends CezanneTreeCellRenderer {

    /**
     * Fixed so that the serialized form stays compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The flag is passed on unchanged to select the stateful rendering.
     */
    public StyledTreeCellRenderer(boolean alternative) {
        super(alternative);
    }
}
