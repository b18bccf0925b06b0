package de.gardarix.cezanne.ui;

import javax.swing.JTree;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.region.CezannePropertiesTreeCell;

/**
 * The region of the cells of a tree, whose style gives the cell colors.
 */
public class CezanneTreeCellProperties extends AbstractComponentRenderer<CezanneTreeUI, JTree> implements CezannePropertiesTreeCell {

    public CezanneTreeCellProperties(CezanneTreeUI ui) {
        // Bound with the default settings.
        super(ui, BindingSettings.DEFAULT_SETTINGS);
    }

    public ComponentStyle2<JTree> getCellStyle() {
        // The cell colors come from the style that copyScheme returns for this region.
        return copyScheme();
    }
}
