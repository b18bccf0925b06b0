package de.gardarix.iconbook.view;

import de.gardarix.ModelSource;

import javax.swing.JComponent;

/**
 * The base class for icon book panels.
 */
public abstract class AbstractIconBookPanel extends BasePanel implements NavigationItem {

    /** The content component. */
    protected JComponent content;

    /**
     * When set, hatch painting and price summing stop after the first item.
     */
    public static boolean debugMode;

    /**
     * Create a new panel.
     *
     * @param model the model of the panel.
     */
    public AbstractIconBookPanel(final ModelSource model) {
        super(model);
    }

    /**
     * Return <code>true</code> if this panel can be selected.
     *
     * @return <code>true</code> if the panel can be selected.
     */
    public abstract boolean isSelectable();

    /**
     * Return the title of this panel.
     *
     * @return a user-friendly title name.
     */
    public abstract String getTitle();

    /**
     * Return the content component.
     *
     * @return the content component.
     */
    public JComponent getContent() {
        return content;
    }

}
