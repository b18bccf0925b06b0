package de.gardarix.cezanne.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * One of the two buttons that scroll the tabs of a scrolling tabbed pane
 * backward (previous) or forward (next).
 */
public class TabScrollButton extends JButton implements UIResource, SwingConstants {

    private static final long serialVersionUID = 1L;

    protected final CezanneTabbedPaneUI tabUi;

    /** true for the button that scrolls backward */
    protected final boolean previous;

    protected boolean scrollForwardEnabled;

    protected boolean scrollBackEnabled;

    public TabScrollButton(CezanneTabbedPaneUI tabUi, boolean previous) {
        this.tabUi = tabUi;
        this.previous = previous;
        // The button is not focusable, so clicking it leaves the focus where it was. It stays
        // disabled until the scroller enables it.
        setFocusable(false);
        setEnabled(false);
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The scroller is read on each click, not at construction. A missing scroller
                // turns the click into a no-op.
                TabScroller scroller = TabScrollButton.this.tabUi.tabScroller;
                if (scroller == null) {
                    return;
                }
                if (TabScrollButton.this.previous) {
                    scroller.scrollBackward();
                } else {
                    scroller.scrollForward();
                }
            }
        });
    }

    /**
     * @return true if the button can scroll in its direction
     */
    public boolean getState() {
        // Both flags are stored, but each button follows only the flag for its own direction, so
        // setting the other flag leaves it unchanged.
        return previous ? scrollBackEnabled : scrollForwardEnabled;
    }

    public void setScrollForwardEnabled(boolean enabled) {
        scrollForwardEnabled = enabled;
        setEnabled(getState());
    }

    public void setScrollBackEnabled(boolean enabled) {
        scrollBackEnabled = enabled;
        setEnabled(getState());
    }

    /**
     * @return the room the button takes along the tab area
     */
    public int getUiSize() {
        Dimension size = getPreferredSize();
        int placement = tabUi.getTabbedPane().getTabPlacement();
        // Tabs placed left or right run vertically, so the height counts. On top or bottom the
        // width counts.
        return (placement == LEFT || placement == RIGHT) ? size.height : size.width;
    }
}
