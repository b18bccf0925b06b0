package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Moves a window decorated by a {@link CezanneRootPaneUI} when its title
 * pane is dragged, and maximizes or restores a frame on a double click on
 * the title pane.
 */
public class RootPaneMouseHandler2 extends MouseInputAdapter {

    protected final CezanneRootPaneUI ui;

    /** the mouse position in the window when the drag started, or null */
    protected Point dragOffset;

    public RootPaneMouseHandler2(CezanneRootPaneUI ui) {
        this.ui = ui;
    }

    /**
     * @return true if the event lies on the title pane
     */
    protected boolean isOnTitlePane(MouseEvent e) {
        JComponent titlePane = ui.getTitlePane();
        Component source = e.getComponent();
        // A title pane that is missing or not on screen never counts as hit, so it can neither
        // start a drag nor toggle maximizing.
        if (titlePane == null || source == null || !titlePane.isShowing()) {
            return false;
        }
        // The event point is in the source's coordinates. It is moved into title pane coordinates
        // before the contains test.
        Point p = SwingUtilities.convertPoint(source, e.getPoint(), titlePane);
        return titlePane.contains(p);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A drag starts only from an event on the window itself, with the left button, on the
        // title pane, and never while maximized.
        if (e.getComponent() instanceof Window && SwingUtilities.isLeftMouseButton(e) && !ui.isMaximized()
                && isOnTitlePane(e)) {
            // This is the grab point's offset from the window's top-left corner, in window
            // coordinates.
            dragOffset = e.getPoint();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (dragOffset == null || !(e.getComponent() instanceof Window)) {
            return;
        }
        // For example, a grab at (40, 10) with the mouse now at screen (500, 300) puts the window
        // at (460, 290), so the grab point stays under the mouse.
        Point screen = e.getLocationOnScreen();
        ((Window) e.getComponent()).setLocation(screen.x - dragOffset.x, screen.y - dragOffset.y);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Releasing any button ends the drag.
        dragOffset = null;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e) || !isOnTitlePane(e)) {
            return;
        }
        Frame frame = ui.getFrame();
        if (frame == null || !frame.isResizable()) {
            return;
        }
        int state = frame.getExtendedState();
        // Either maximized bit counts as maximized. The toggle clears or sets both and keeps the
        // other state bits.
        if ((state & Frame.MAXIMIZED_BOTH) != 0) {
            frame.setExtendedState(state & ~Frame.MAXIMIZED_BOTH);
        } else {
            frame.setExtendedState(state | Frame.MAXIMIZED_BOTH);
        }
    }
}
