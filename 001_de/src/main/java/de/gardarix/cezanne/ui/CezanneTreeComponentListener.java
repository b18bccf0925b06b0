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


    /** the offset of the menu of window title panes */
    public static final de.gardarix.cezanne.property.PointProperty MENU_OFFSET = new de.gardarix.cezanne.property.PointProperty("", null);

    /** the hard drive icon of file choosers */
    public static final de.gardarix.cezanne.property.IconProperty ICON = new de.gardarix.cezanne.property.IconProperty("");

    /** a flag of buttons; the wrap layout of tabbed panes */
    public static final de.gardarix.cezanne.property.BooleanProperty FLAG = new de.gardarix.cezanne.property.BooleanProperty("", false);

    public static java.awt.Point get(de.gardarix.cezanne.ComponentStyle2<?> style) {
        return MENU_OFFSET.getValue(style);
    }

    public static javax.swing.Icon getIcon(de.gardarix.cezanne.ComponentStyle2<?> style) {
        return ICON.getValue(style);
    }

    public static boolean getValue(de.gardarix.cezanne.ComponentStyle2<?> style) {
        Boolean value = FLAG.getValue(style);
        return value != null && value.booleanValue();
    }
}
