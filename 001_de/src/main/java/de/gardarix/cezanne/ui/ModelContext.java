package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The bar at the bottom of a desktop pane that holds the icons of the
 * iconified internal frames; it lays itself out again when a frame is
 * iconified, restored or when the desktop pane changes its size.
 */
public class ModelContext extends JPanel implements ComponentListener, java.awt.event.ContainerListener {

    private static final long serialVersionUID = 1L;

    /** control flag checked by the layout */
    public static boolean layoutLocked;

    /** control flag checked by the border */
    public static boolean countEnabled;

    public ModelContext() {
        super(null);
        setLayout(new EqualWidthFlowLayout(this, FlowLayout.LEFT, 0, 0));
        setBorder(new PaintedBevelBorder(this, BevelBorder.RAISED));
        // Hidden until relayout finds an iconified frame.
        setVisible(false);
    }

    /**
     * Shows the icons of the iconified frames along the bottom of the desktop pane.
     */
    public void relayout() {
        Container desktop = getParent();
        // Not yet added to a desktop, so there is nothing to place.
        if (desktop == null) {
            return;
        }
        boolean anyIcon = false;
        for (Component c : getComponents()) {
            // Only icons whose frames are still iconified are shown. Other children stay in the
            // bar but are hidden.
            boolean iconified = c instanceof JInternalFrame.JDesktopIcon
                    && ((JInternalFrame.JDesktopIcon) c).getInternalFrame().isIcon();
            c.setVisible(iconified);
            anyIcon |= iconified;
        }
        setVisible(anyIcon);
        // With no icon shown, the bar stays hidden and keeps its old bounds.
        if (!anyIcon) {
            return;
        }
        int width = desktop.getWidth();
        // The width is fixed to the desktop's first, so the preferred size read below is computed
        // for that width.
        setSize(width, Integer.MAX_VALUE);
        doLayout();
        Dimension pref = getPreferredSize();
        // Sits on the bottom edge: a desktop 600 high with a bar 30 high gives y = 570.
        setBounds(0, desktop.getHeight() - pref.height, width, pref.height);
        validate();
        repaint();
    }

    /**
     * The desktop manager registers this bar on iconified frames, so frame size and visibility
     * changes rerun relayout.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        relayout();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
        relayout();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        relayout();
    }

    /**
     * A frame or icon added to the desktop changes the icon row.
     */
    public void componentAdded(java.awt.event.ContainerEvent e) {
        relayout();
    }

    public void componentRemoved(java.awt.event.ContainerEvent e) {
        relayout();
    }
}
