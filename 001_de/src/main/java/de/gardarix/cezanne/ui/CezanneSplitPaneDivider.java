package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.IntegerProperty;

/**
 * The divider of a split pane with a {@link SplitPaneContext} ui. It keeps
 * the state the divider helpers of this package work with (split pane,
 * orientation, one touch buttons, drag state) in fields of its own.
 */
public class CezanneSplitPaneDivider extends BasicSplitPaneDivider {

    private static final long serialVersionUID = 1L;

    /** loop control flags checked by the divider helpers */
    public static int instanceCount;
    public static int guard;

    /** whether the theme shows the maximize button of window title panes */
    public static final BooleanProperty MAXIMIZE_BUTTON = new BooleanProperty("", true);

    /** the size of the tab area of panels */
    public static final IntegerProperty TAB_AREA_SIZE = new IntegerProperty("", 0);

    protected SplitPaneContext splitUI;

    /**
     * Always holds the same ui as splitUI; the two are set together.
     */
    protected SplitPaneContext cezanneUi;

    /**
     * Copies of the basic divider's fields of the same names. syncState refreshes them after each
     * change in the superclass.
     */
    protected JSplitPane splitPane;

    protected int orientation;

    protected JButton leftButton;

    protected JButton rightButton;

    protected boolean oneTouchEnabled;

    /** the size of a one touch button */
    protected int buttonSize = ONE_TOUCH_SIZE;

    /** the space before the one touch buttons */
    protected int iconSize = ONE_TOUCH_OFFSET;

    /** the drag in progress, or null */
    protected SplitDragState sizer;

    /** the divider shown while dragging without continuous layout */
    protected Component divider;

    /** true while the mouse is over the divider */
    protected boolean hidden;

    public CezanneSplitPaneDivider(SplitPaneContext context) {
        super(context);
        this.splitUI = context;
        this.cezanneUi = context;
        // The superclass constructor already calls the overridden setBasicSplitPaneUI. Syncing
        // once more here, after this class's initializers have run, leaves the copies matching.
        syncState();
    }

    /**
     * @return true if the theme shows the maximize button of window title panes
     */
    public static boolean get(ComponentStyle2<?> style) {
        Boolean value = MAXIMIZE_BUTTON.getValue(style);
        // A missing value counts as true, so the maximize button shows unless the theme turns it
        // off.
        return value == null || value.booleanValue();
    }

    /**
     * @return the size of the tab area of panels
     */
    public static int readSize(ComponentStyle2<?> style) {
        Integer value = TAB_AREA_SIZE.getValue(style);
        // 0 when the theme gives no size, the same as the default.
        return value == null ? 0 : value.intValue();
    }

    /**
     * Takes over the state kept by the basic divider.
     */
    protected void syncState() {
        splitPane = super.splitPane;
        orientation = super.orientation;
        leftButton = super.leftButton;
        rightButton = super.rightButton;
        // One touch counts as on only while both buttons exist.
        oneTouchEnabled = leftButton != null && rightButton != null;
    }

    @Override
    public void setBasicSplitPaneUI(BasicSplitPaneUI newUI) {
        super.setBasicSplitPaneUI(newUI);
        // The superclass may have replaced the split pane, orientation or buttons, so the copies
        // are synced again.
        syncState();
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        super.propertyChange(e);
        // A property change can recreate the one touch buttons or switch orientation. The copies
        // follow it here.
        syncState();
    }

    @Override
    protected void oneTouchExpandableChanged() {
        super.oneTouchExpandableChanged();
        // The buttons are created or removed by the superclass, so the copies are refreshed
        // afterwards.
        syncState();
    }

    /**
     * Binds the divider to the ui that created it.
     */
    public void setComponentHost(SplitPaneContext host) {
        // The same host needs no action, which avoids installing the divider on the same ui twice.
        if (host != splitUI) {
            splitUI = host;
            cezanneUi = host;
            // Both references are set before this call, which resyncs the copied state.
            setBasicSplitPaneUI(host);
        }
    }

    @Override
    protected JButton createLeftOneTouchButton() {
        // Goes through createLeftButton so an override of that method changes the button. The
        // default keeps the basic one.
        return createLeftButton();
    }

    @Override
    protected JButton createRightOneTouchButton() {
        // Goes through createRightButton, mirroring the left button.
        return createRightButton();
    }

    protected JButton createLeftButton() {
        return super.createLeftOneTouchButton();
    }

    protected JButton createRightButton() {
        return super.createRightOneTouchButton();
    }

    public int getDividerThickness() {
        return getDividerSize();
    }

    /**
     * @return the bounds of the divider shown while dragging, or of this divider
     */
    public Rectangle getDividerBounds() {
        return divider == null ? getBounds() : divider.getBounds();
    }

    public void setHidden(boolean hidden) {
        // Repaints only on an actual change.
        if (this.hidden != hidden) {
            this.hidden = hidden;
            repaint();
        }
    }

    /**
     * Prepares the ui for a drag of the divider.
     */
    protected void resetDivider() {
        // These three wrap the basic drag steps, which run in order: prepare, drag, then finish.
        prepareForDragging();
    }

    protected void dragDivider(int location) {
        dragDividerTo(location);
    }

    protected void slideDivider(int location) {
        finishDraggingTo(location);
    }

    /**
     * Lays out the one touch buttons.
     */
    protected class DividerLayout extends OneTouchButtonLayout {

        public DividerLayout() {
            super(CezanneSplitPaneDivider.this);
        }
    }

    /** the icon of file choosers read from the theme */
    public static final de.gardarix.cezanne.property.IconProperty FILE_CHOOSER_ICON = new de.gardarix.cezanne.property.IconProperty("");

    public static javax.swing.Icon getIcon(de.gardarix.cezanne.ComponentStyle2<?> style) {
        return FILE_CHOOSER_ICON.getValue(style);
    }
}
