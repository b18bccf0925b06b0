package de.gardarix.cezanne.ui;

import javax.swing.CellRendererPane;

/**
 * The renderer pane of a list with a {@link CezanneListUI}.
 */
public class CezanneCellRendererPane extends CellRendererPane {

    private static final long serialVersionUID = 1L;

    /**
     * The ui of the list this pane belongs to; it is set once.
     */
    protected final CezanneListUI ui;

    public CezanneCellRendererPane(CezanneListUI ui) {
        this.ui = ui;
    }
}
