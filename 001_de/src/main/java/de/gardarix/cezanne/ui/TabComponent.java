package de.gardarix.cezanne.ui;

import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

/**
 * A transparent container without layout manager placed over the tab area;
 * its children are positioned by the tabbed pane's layout.
 */
public class TabComponent extends JPanel implements UIResource {

    private static final long serialVersionUID = 1L;

    public TabComponent() {
        super(null);
        setOpaque(false);
    }

    @Override
    public boolean isOptimizedDrawingEnabled() {
        // Children may overlap one another and the tabs, so Swing must not assume they don't when
        // painting.
        return false;
    }

    @Override
    public void doLayout() {
        // the children are placed by the layout of the tabbed pane
    }
}
