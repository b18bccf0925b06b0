package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.PropertyHelper;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.JViewport;

/**
 * Custom subregion for a JideTabbedPane's tabs.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideTabbedPaneTabUI extends RegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane> implements CezannePropertiesTabbedPaneTab {
    protected static final PropertyHelper.PropertyKey<JViewport, Integer> scrollOffsetKey;

    /**
     * Cached horizontal tab inset (for removal).
     */
    protected int horizontalInset;

    /**
     * Cached vertical tab inset (for removal).
     */
    protected int verticalInset;

    private static final String[] STRINGS = {decode(""), decode("")};

    static {
        scrollOffsetKey = new PropertyHelper.PropertyKey<JViewport, Integer>(new SafeType(STRINGS[1]), STRINGS[0], Integer.valueOf(0));
    }

    /**
     * Creates a new JideTabbedPane TabUI.
     */
    public CezanneJideTabbedPaneTabUI(CezanneJideTabbedPaneAUI component, CezanneRegion region) {
        super(component, region);
    }


    /**
     * Rotates the context's tab insets and sets them for the JTabbedPane.
     */
    @Override
    public void installStyle(CezanneContext<JideTabbedPane> context, boolean initialInstall) {
        super.installStyle(context, initialInstall);

        JideTabbedPane pane = context.getComponent();

        Insets insets = context.getInsets(null);
        Insets rotatedInsets = new Insets(0, 0, 0, 0);

        BasicJideTabbedPaneUI.rotateInsets(insets, rotatedInsets, pane.getTabPlacement());
        pane.setTabInsets(rotatedInsets);

        // cache horizontal inset
        horizontalInset = horizontalInsetProperty.get(context);
        // cache vertical inset
        verticalInset = verticalInsetProperty.get(context);
    }

    /**
     * Half of the cached horizontal tab inset; the tabbed pane UI uses its negative as left margin, so the first
     * tab's inset overlaps the margin.
     */
    public int getHalfInsetSize() {
        return horizontalInset / 2;
    }

    /**
     * Extended tab painting with support for the JTP scroll viewport in right-to-left orientation.
     */
    public void paintTab(Graphics graphics, Rectangle rectangle, int baseState) {
        boolean loopBreakFlag = TabbedPaneScrollUI.loopBreakFlag;
        int x = rectangle.x;
        int y = rectangle.y;
        int w = rectangle.width;
        int h = rectangle.height;

        JideTabbedPane pane = parentUI.getJComponent();
        BasicJideTabbedPaneUI plaf = (BasicJideTabbedPaneUI) pane.getUI();

        int tabPlacement = pane.getTabPlacement();

        // tabs placed at the top or bottom
        boolean rotated = tabPlacement == JTabbedPane.TOP || tabPlacement == JTabbedPane.BOTTOM;
        boolean leftToRight = CezanneUtil.isLeftToRight(pane);

        // apply vertical/horizontal insets
        if (rotated) {
            w -= (horizontalInset - 2);
            if (loopBreakFlag) {
                ++CezanneJideTabbedPaneAUI.paintCount;
                h -= (verticalInset - 2);
            }
        } else {
            h -= (verticalInset - 2);
        }

        if (rotated && !leftToRight) {
            x += (horizontalInset - 1);
        }
        int state = baseState;
        // determin state
        state |= getRegionState();

        int scrollX = x + (w / 2);
        int scrollY = y + (h / 2);
        if (!leftToRight) {
            // compensate the viewport scroll offset for right-to-left tab scrolling
            scrollX -= scrollOffsetKey.getValue(plaf._tabScroller.viewport);
        }
        int index = plaf.getTabAtLocation(scrollX, scrollY);
        boolean selected = index == pane.getSelectedIndex();
        // set selected state flag
        if (selected) {
            state |= CezanneState.SELECTED;
            if (loopBreakFlag) {
                // clear state flag 8
                state &= ~CezanneState.FOCUSED;
            }
        } else {
            // clear state flag 8
            state &= ~CezanneState.FOCUSED;
        }

        boolean hover = index != -1 && pane.isEnabledAt(index) && index == parentUI.getHoveredTab();
        if (hover) {
            state |= CezanneState.ROLLOVER;
        }

        setRegionState(state);
        setRegionBounds(x, y, w, h);
        paintRegion(graphics);
        resetRegion();
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
