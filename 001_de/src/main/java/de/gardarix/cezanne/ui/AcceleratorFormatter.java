package de.gardarix.cezanne.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.DimensionProperty;
import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.cezanne.property.Property;

/**
 * The bar a split pane shows while its divider is dragged without continuous
 * layout. Besides, it reads several settings of the theme.
 */
public class AcceleratorFormatter extends JComponent {

    private static final long serialVersionUID = 1L;

    /**
     * With a null default, panels have no maximum size unless the theme sets one.
     */
    public static final DimensionProperty MAXIMUM_SIZE = new DimensionProperty("", (Dimension) null);

    public static final BooleanProperty MINIMIZE_BUTTON = new BooleanProperty("", true);

    public static final Property<AbstractColorChooserPanel[]> CHOOSER_PANELS = new Property<AbstractColorChooserPanel[]>(
            "", AbstractColorChooserPanel[].class);

    public static final IntegerProperty HORIZONTAL_TEXT_POSITION = new IntegerProperty("", -1);

    public static final DimensionProperty MINIMUM_TAB_SIZE = new DimensionProperty("", (Dimension) null);

    protected final CezanneSplitPaneUI ui;

    /**
     * The split pane ui supplies the center divider that paints this bar.
     */
    public AcceleratorFormatter(CezanneSplitPaneUI ui) {
        this.ui = ui;
    }

    /**
     * Paints the divider bar across this component's full bounds. It passes active as true because
     * this bar stands for a divider that has not been placed yet. Nothing is painted while the ui
     * has no center divider.
     */
    @Override
    protected void paintComponent(Graphics g) {
        CezanneSplitPaneCenterDivider centerDivider = ui.getCenterDivider();
        if (centerDivider != null) {
            centerDivider.paint(g, 0, 0, getWidth(), getHeight(), true);
        }
    }

    /**
     * @return the maximum size of panels, or null
     */
    public static Dimension read(ComponentStyle2<?> style) {
        return MAXIMUM_SIZE.getValue(style);
    }

    /**
     * @return true if window title panes show a minimize button
     */
    public static boolean get(ComponentStyle2<?> style) {
        Boolean value = MINIMIZE_BUTTON.getValue(style);
        // A missing value counts as true, so the minimize button shows unless the theme turns it
        // off.
        return value == null || value.booleanValue();
    }

    /**
     * @return the panels of color choosers, or null for the default ones
     */
    public static AbstractColorChooserPanel[] getChooserPanels(ComponentStyle2<?> style) {
        return CHOOSER_PANELS.getValue(style);
    }

    /**
     * @return the horizontal text position of buttons, -1 to keep the button's own
     */
    public static int getHorizontalTextPosition(ComponentStyle2<?> style) {
        Integer value = HORIZONTAL_TEXT_POSITION.getValue(style);
        // Both a missing value and the default yield -1. Callers must check for -1 before applying
        // the position.
        return value == null ? -1 : value.intValue();
    }

    /**
     * @return the minimum size of tabs, or null
     */
    public static Dimension getValue(ComponentStyle2<?> style) {
        return MINIMUM_TAB_SIZE.getValue(style);
    }

    /** the icon of file choosers read from the theme */
    public static final de.gardarix.cezanne.property.IconProperty FILE_CHOOSER_ICON = new de.gardarix.cezanne.property.IconProperty("");

    public static javax.swing.Icon getIcon(de.gardarix.cezanne.ComponentStyle2<?> style) {
        return FILE_CHOOSER_ICON.getValue(style);
    }
}
