package de.gardarix.cezanne.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Updates the layout of the tree UI when the component is resized.
 */
public class CezanneTreeComponentListener extends ComponentAdapter {

    final CezanneTreeUI treeUi;

    protected CezanneTreeComponentListener(CezanneTreeUI cezanneTreeUI) {
        treeUi = cezanneTreeUI;
    }

    /**
     * @see java.awt.event.ComponentListener#componentResized(ComponentEvent)
     */
    @Override
    public void componentResized(ComponentEvent e) {
        treeUi.updateLayout();
    }

}
