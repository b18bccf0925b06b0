package de.gardarix.cezanne.ui;

import java.awt.Insets;

import javax.swing.JTabbedPane;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.region.CezannePropertiesTabbedPaneContent;

/**
 * The region of the content area of a tabbed pane, painted behind the selected component.
 */
public class TabbedPaneContentRegion extends AbstractComponentRenderer<CezanneTabbedPaneUI, JTabbedPane>
        implements CezannePropertiesTabbedPaneContent {

    /**
     * Zero until setActive runs, so before that the content fills the whole area.
     */
    protected Insets contentInsets = new Insets(0, 0, 0, 0);

    public TabbedPaneContentRegion(CezanneTabbedPaneUI ui) {
        super(ui, BindingSettings.DEFAULT_SETTINGS);
    }

    @Override
    public void setActive(ComponentStyle2<JTabbedPane> scheme, boolean active) {
        // Rebuilt from zero on each activation, so the insets of an earlier scheme never add up.
        contentInsets = scheme.adjustInsets(new Insets(0, 0, 0, 0));
    }

    public void setBounds(int x, int y, int width, int height) {
        regionBounds.setBounds(x, y, width, height);
    }


    /**
     * @return the space between the content area's edges and the selected component
     */
    public Insets getContentInsets() {
        return contentInsets;
    }
}
