/*
 * A split pane divider for CezanneSplitPaneUI. It paints its bar through the UI's center divider
 * and builds square arrow buttons whose direction follows the split orientation. It also keeps
 * those buttons updated when its own split pane fires property changes. The constructor installs
 * DividerLayout and a DividerMouseHandler. Each arrow can be flagged hidden, and changing a flag
 * triggers a repaint. The class also holds static style properties whose readers turn a missing
 * value into a default.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ArrowButtonUI;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.StatefulButton;
import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.cezanne.property.region.CezannePropertiesSplitPaneDivider;
import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class CezanneSplitPaneDivider2 extends CezanneSplitPaneDivider implements CezannePropertiesSplitPaneDivider {

    private static final long serialVersionUID = 1L;

    /**
     * Changed only through setLeftArrowHidden, which repaints only on a real change.
     */
    protected boolean leftArrowHidden;

    protected boolean rightArrowHidden;

    /** the vertical text position of buttons, -1 to keep the button's own */
    public static final IntegerProperty VERTICAL_TEXT_POSITION = new IntegerProperty("", -1);

    /** whether tabbed panes may scroll their tabs */
    public static final BooleanProperty SCROLL_LAYOUT = new BooleanProperty("", true);

    /**
     * Returns -1, meaning the button keeps its own text position, when the style has no value.
     */
    public static int getVerticalTextPosition(ComponentStyle2<?> style) {
        Integer value = VERTICAL_TEXT_POSITION.getValue(style);
        return value == null ? -1 : value.intValue();
    }

    /**
     * A missing value counts as true, matching the property's default.
     */
    public static boolean getValue(ComponentStyle2<?> style) {
        Boolean value = SCROLL_LAYOUT.getValue(style);
        return value == null || value.booleanValue();
    }

    public CezanneSplitPaneDivider2(SplitPaneContext context) {
        super(context);

        // The layout is installed before the mouse listener, and subclasses can override
        // createMouseListener to supply a different handler.
        setLayout(new DividerLayout());
        addMouseListener(createMouseListener());

    }

    protected MouseListener createMouseListener() {
        return new DividerMouseHandler(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // The superclass sees every event first; the code below reacts only to the divider's own
        // split pane.
        super.propertyChange(e);
        // Only changes of the own split pane are handled here
        if (e.getSource() != splitPane) {
            return;
        }
        // The reference comparison matches names passed as string literals, because literals and
        // the interned constant are the same object.
        if (e.getPropertyName() == strings[0]) {
            // The buttons are switched to the direction for the current orientation, for example
            // WEST and EAST for a horizontal split.
            if (leftButton instanceof StatefulButton) {
                ((StatefulButton)leftButton).setState(getArrowDirection(true));
            }
            if (rightButton instanceof StatefulButton) {
                ((StatefulButton)rightButton).setState(getArrowDirection(false));
            }
        }
        // Both arrow UIs refresh on relevant changes and on the named property, whether or not the
        // buttons are StatefulButton instances.
        if (CezanneUtils.isRelevantChange(e) || strings[0].equals(e.getPropertyName())) {
            if ((leftButton != null) && (leftButton.getUI() instanceof ArrowButtonUI)) {
                ArrowButtonUI ui = (ArrowButtonUI) leftButton.getUI();
                ui.refresh();
            }
            if ((rightButton != null) && (rightButton.getUI() instanceof ArrowButtonUI)) {
                ArrowButtonUI ui = (ArrowButtonUI) rightButton.getUI();
                ui.refresh();
            }
        }
    }

    protected CezanneSplitPaneUI getCezanneUi() {
        // Assumes the split pane UI is a CezanneSplitPaneUI; any other UI fails on this cast.
        return (CezanneSplitPaneUI) splitUI;
    }

    /**
     * Paints the divider bar and then the child components.
     */
    @Override
    public void paint(Graphics g) {
        int flag = CezanneSplitPaneDivider.guard;
        // Works on a copy so the caller's graphics state stays untouched.
        g = g.create();
        // The bar is drawn as hidden when the divider has no location yet (-1) or when the UI
        // hides it.
        boolean hidden = (getCezanneUi().getDividerLocation() == -1) || getCezanneUi().isDividerHidden();
        getCezanneUi().getCenterDivider().paintBar(g, 0, 0, getWidth(), getHeight(), hidden);
        for (int i = 0; i < getComponentCount(); i++) {
            Component comp = getComponent(i);
            Rectangle b = comp.getBounds();
            // Each child paints into a graphics object translated and clipped to the child's own
            // bounds, which is disposed right after.
            Graphics cg = g.create(b.x, b.y, b.width, b.height);
            comp.paint(cg);
            cg.dispose();
            if (flag != 0) {
                return;
            }
        }
        g.dispose();
    }

    /**
     * The left or top button points WEST or NORTH, and the right or bottom button points EAST or
     * SOUTH, depending on whether the split is horizontal.
     */
    protected int getArrowDirection(boolean isLeft) {
        if (isLeft) {
            if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                return SwingConstants.WEST;
            } else {
                return SwingConstants.NORTH;
            }
        } else {
            if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                return SwingConstants.EAST;
            } else {
                return SwingConstants.SOUTH;
            }
        }
    }

    /**
     * Creates and returns an instance of JButton that can be used to collapse the left component in the split pane.
     *
     * @return a simple arrow button pointing left
     */
    @Override
    protected JButton createLeftButton() {
        return createArrowButton(getArrowDirection(true));
    }

    /**
     * Creates and returns an instance of JButton that can be used to collapse the right component in the split pane.
     *
     * @return a simple arrow button pointing right
     */
    @Override
    protected JButton createRightButton() {
        return createArrowButton(getArrowDirection(false));
    }

    protected JButton createArrowButton(int direction) {
        // A StatefulButton lets propertyChange switch the direction later without replacing the
        // button.
        StatefulButton button = new StatefulButton(direction);
        CezanneUtils.setComponentKey(button, strings[1]);
        // The button is square with sides equal to the bar size, for example 10 by 10 for a
        // 10-pixel bar.
        int w = getCezanneUi().getCenterDivider().getBarSize();
        button.setPreferredSize(new Dimension(w, w));
        // An explicit cursor stops the button from inheriting the divider's cursor.
        button.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        // Clicks on an arrow do not take focus away from the split pane's components.
        button.setRequestFocusEnabled(false);
        return button;
    }

    public boolean getLeftArrowHidden() {
        return leftArrowHidden;
    }

    protected void setLeftArrowHidden(boolean isHidden) {
        // Skips the repaint when the state is unchanged.
        if (leftArrowHidden == isHidden) {
            return;
        }
        leftArrowHidden = isHidden;
        repaint();
    }

    public boolean getRightArrowHidden() {
        return rightArrowHidden;
    }

    protected void setRightArrowHidden(boolean isHidden) {
        if (rightArrowHidden == isHidden) {
            return;
        }
        rightArrowHidden = isHidden;
        repaint();
    }

    protected JButton getLeftButton() {
        return leftButton;
    }

    protected JButton getRightButton() {
        return rightButton;
    }

    protected JSplitPane getSplitPane() {
        return splitPane;
    }

    protected int getDividerSize2() {
        return orientation;
    }

    /**
     * Index 0 holds the watched property name and index 1 holds the component key of the arrow
     * buttons.
     */
    private static final String[] strings;

    static {
        // Fills the table in two passes of the labeled loop. Each pass XORs one encoded string
        // character by character with a key picked by position modulo 5, interns it and stores it.
        // The first pass (step -1) writes index 0 and prepares index 1. The second pass (step 0)
        // writes index 1 and publishes the table.
        String[] table = new String[2];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int remaining = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] current = buffer;
                    int at = pos;
                    while (at < current.length) {
                        char ch = current[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 101;
                                break;
                            case 1:
                                key = 22;
                                break;
                            case 2:
                                key = 117;
                                break;
                            case 3:
                                key = 63;
                                break;
                            default:
                                key = 108;
                                break;
                        }
                        current[at] = (char) (ch ^ key);
                        pos++;
                        if (remaining != 0) {
                            break;
                        }
                        current = buffer;
                        at = remaining;
                    }
                    state = 1;
                    continue;
                }
                if (remaining <= pos) {
                    String decoded = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = decoded;
                            strings = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    /** the minimum size of window title panes */
    public static final de.gardarix.cezanne.property.DimensionProperty MINIMUM_SIZE = new de.gardarix.cezanne.property.DimensionProperty("", (Dimension) null);

    /**
     * May return null, which is the property's default.
     */
    public static Dimension readMinimumSize(de.gardarix.cezanne.ComponentStyle2<?> style) {
        return MINIMUM_SIZE.getValue(style);
    }
}
