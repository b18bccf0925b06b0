/*
 * Opens the popup of a tool bar's hidden items when pressed with the left button, placing it below
 * a horizontal bar or to the right of a vertical one. The orientation also decides which side of
 * the maximum size is left unbounded, so the button can stretch across the bar.
 */
package de.gardarix.cezanne.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The button at the end of a tool bar that shows the items that do not fit in a popup menu.
 */
public class OverflowButton extends JButton {

    private static final long serialVersionUID = 1L;

    protected final JPopupMenu popupMenu;

    protected final CezanneToolBarUI toolBarUI;

    protected int orientation = SwingConstants.HORIZONTAL;

    public OverflowButton(JPopupMenu popupMenu, CezanneToolBarUI toolBarUI) {
        this.popupMenu = popupMenu;
        this.toolBarUI = toolBarUI;
        setMargin(new Insets(0, 0, 0, 0));
        setFocusable(false);
        setBorder(new EmptyBorder(6, 6, 6, 6));
        // The popup opens on mouse press rather than on an action event, so it shows without
        // waiting for the release.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                if (event.getButton() == MouseEvent.BUTTON1) {
                    showPopup();
                }
            }
        });
    }

    public void updateOrientation(int orientation) {
        this.orientation = orientation;
        // Revalidates because getMaximumSize depends on the orientation.
        revalidate();
    }

    /**
     * Shows the popup menu below a horizontal tool bar or beside a vertical one.
     */
    protected void showPopup() {
        int x = 0;
        int y = 0;
        if (orientation == SwingConstants.HORIZONTAL) {
            y = getHeight();
        } else {
            x = getWidth();
        }
        popupMenu.show(this, x, y);
        // Validating and packing after show sizes the popup to the items it holds at that moment.
        popupMenu.validate();
        popupMenu.pack();
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension size = getPreferredSize();
        if (orientation == SwingConstants.HORIZONTAL) {
            size.height = Integer.MAX_VALUE;
        } else {
            size.width = Integer.MAX_VALUE;
        }
        return size;
    }
}
