/*
 * Five tests for split pane dividers, a slider value popup and a toolbar popup layout, each built
 * without installing a UI. paneUI gives a split pane UI its pane, its orientation and zero insets
 * through an instance initializer, so the divider and dragger code can run on a pane whose sizes
 * the test sets directly. The toolbar test lays out a bar once, then makes a second layout and
 * checks through reflection that the button already on the bar now belongs to it.
 */
package de.gardarix.cezanne.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import org.junit.Test;

import de.gardarix.cezanne.swing.toolbar.CezanneToolBarPopupLayout;

/**
 * Rules of split panes and popups: one-touch buttons on an upright divider take their preferred width, a
 * collapsed top-bottom split pane puts its divider at its bottom, a drag pressed on the split pane keeps the
 * press offset within the divider, a disposed slider value popup hides its window and stops its hide timer,
 * and a new popup layout lets the overflow button it takes over open its own menu for its own toolbar UI.
 */
public class SplitPaneAndPopupRulesTest {

    /** A split pane UI bound to the pane without installUI, which the hidden divider constraint stops. */
    private static CezanneSplitPaneUI paneUI(JSplitPane split) {
        return new CezanneSplitPaneUI() {
            {
                // splitPane and horizontal are the fields installUI would set, and zero insets
                // keep the sizes below the only input to the expected positions.
                splitPane = split;
                horizontal = split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT;
            }

            @Override
            public JSplitPane getJComponent() {
                return split;
            }

            @Override
            public Insets getLeftInsets() {
                return new Insets(0, 0, 0, 0);
            }

            @Override
            public Insets getRightInsets() {
                return new Insets(0, 0, 0, 0);
            }
        };
    }

    @Test
    public void oneTouchButtonsOfAnUprightDividerTakeTheirPreferredWidth() {
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // Turning one-touch expansion on is what gives the divider its two buttons.
        split.setOneTouchExpandable(true);
        CezanneSplitDivider divider = new CezanneSplitDivider(paneUI(split));
        // The divider is 10 wide and 200 tall, with buttons 6 wide and 12 tall.
        divider.setSize(10, 200);
        divider.getFirstButton().setPreferredSize(new Dimension(6, 12));
        divider.getSecondButton().setPreferredSize(new Dimension(6, 12));
        divider.doLayout();
        // The first button is expected at x 2, which leaves 2 pixels on each side of it in the
        // 10-pixel divider; the second starts at y 14, the first's y of 2 plus its height of 12.
        assertEquals(new Rectangle(2, 2, 6, 12), divider.getFirstButton().getBounds());
        assertEquals(new Rectangle(2, 14, 6, 12), divider.getSecondButton().getBounds());
    }

    @Test
    public void collapsedTopBottomSplitPanePutsItsDividerAtTheBottom() {
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // With no border the pane has no insets, so the bottom position is 300 minus the 10-pixel
        // divider, that is 290.
        split.setBorder(null);
        split.setDividerSize(10);
        split.setSize(100, 300);
        paneUI(split).restoreDividerLocation();
        assertEquals(290, split.getDividerLocation());
    }

    @Test
    public void dragPressedOnTheSplitPaneKeepsTheOffsetWithinTheDivider() {
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
        split.setBorder(null);
        split.setSize(300, 100);
        CezanneSplitDivider divider = new CezanneSplitDivider(paneUI(split));
        // The divider covers x 100 to 109, so the press at x 105 below lands 5 pixels into it.
        divider.setBounds(100, 0, 10, 100);
        SplitPaneDragger dragger = new SplitPaneDragger(divider,
                new MouseEvent(split, MouseEvent.MOUSE_PRESSED, 0, 0, 105, 50, 1, false));
        assertTrue(dragger.isDraggable());
        // Dragging to x 155 keeps the 5-pixel offset, so the divider position is 150.
        assertEquals(150, dragger.computePosition(new MouseEvent(split, MouseEvent.MOUSE_DRAGGED, 0, 0, 155, 50, 0, false)));
    }

    @Test
    public void disposedSliderValuePopupHidesItsWindow() {
        JSlider slider = new JSlider();
        SliderValuePopup valuePopup = new SliderValuePopup(new SliderThumb(null) {
            @Override
            public JSlider getJComponent() {
                return slider;
            }
        });
        // The window is kept before dispose so its visibility can still be checked afterwards.
        SliderValuePopup.SliderValuePopupWindow window = valuePopup.popup;
        window.showPopup(true);
        // The hide is scheduled before dispose, so dispose has to stop a timer it did not start
        // itself.
        valuePopup.scheduleHide(true);
        valuePopup.dispose();
        assertFalse(window.isVisible());
        assertFalse(valuePopup.hideTimer.isRunning());
    }

    @Test
    public void newPopupLayoutLetsTheOverflowButtonItTakesOverOpenItsOwnMenu() throws Exception {
        JToolBar bar = new JToolBar();
        CezanneToolBarUI ui = new CezanneToolBarUI() {
            @Override
            public JToolBar getJComponent() {
                return bar;
            }
        };
        bar.add(new JButton("first"));
        bar.add(new JButton("second"));
        // The bar is only 40 wide for two buttons, and the test then treats component 0 as the
        // overflow button this first layout put on the bar.
        bar.setLayout(new CezanneToolBarPopupLayout(ui));
        bar.setSize(40, 30);
        bar.doLayout();
        CezanneToolBarUI newUI = new CezanneToolBarUI() {
            @Override
            public JToolBar getJComponent() {
                return bar;
            }
        };
        // The second layout is only constructed, never laid out, so taking over the button has to
        // happen in its constructor.
        CezanneToolBarPopupLayout layout = new CezanneToolBarPopupLayout(newUI);
        Component button = bar.getComponent(0);
        Field menu = CezanneToolBarPopupLayout.class.getDeclaredField("overflowMenu");
        Field popupMenu = button.getClass().getDeclaredField("popupMenu");
        Field buttonUI = button.getClass().getDeclaredField("toolBarUI");
        menu.setAccessible(true);
        popupMenu.setAccessible(true);
        buttonUI.setAccessible(true);
        // Both checks use identity: the button must open the new layout's own overflow menu and
        // report the new toolbar UI.
        assertSame(menu.get(layout), popupMenu.get(button));
        assertSame(newUI, buttonUI.get(button));
    }
}
