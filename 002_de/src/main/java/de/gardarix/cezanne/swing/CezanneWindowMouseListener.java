package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Controls movement of windows.
 *
 * @see CezanneRootPaneUI
 */
@CodeGroup("cezanne-core")
public class CezanneWindowMouseListener implements MouseInputListener {

    /**
     * Encoded texts used for tracing.
     */
    private static final String[] texts = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    protected static final Logger logger = Logger.getLogger(CezanneWindowMouseListener.class);

    /**
     * Default minimum size of a window.
     */
    protected static final Dimension defaultMinimumSize = new Dimension(50, 20);

    /**
     * {@link CezanneRootPaneUI} that drives the component.
     */
    protected CezanneRootPaneUI paneUI;

    /**
     * Saves and restores cursors when cursor type changes.
     */
    protected CursorState cursorState;

    /**
     * Mode of dragging.
     */
    protected int dragMode;

    /**
     * Starting location for a drag move or resize.
     */
    protected Point dragOrigin;

    /**
     * Initial size of a resize operation.
     */
    protected Dimension startSize;

    /**
     * Resize border at currently dragged edge.
     */
    protected int resizeEdge;

    /**
     * Time of last trace of an event. Used to determine if an additional log
     * entry is written.
     */
    protected long lastTraceTime;

    /**
     * Creates a new {@link CezanneWindowMouseListener} instance.
     */
    public CezanneWindowMouseListener(CezanneRootPaneUI paneUI) {
        this.paneUI = paneUI;
        this.cursorState = new CursorState();
        this.dragMode = 1;
        this.dragOrigin = new Point();
        this.startSize = new Dimension();
    }

    /**
     * Decodes an encoded text by a rotating XOR key.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 62;
                break;
            case 1:
                key = 25;
                break;
            case 2:
                key = 3;
                break;
            case 3:
                key = 11;
                break;
            default:
                key = 110;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Gets the {@link JRootPane} managed by this listener.
     */
    protected JRootPane getRootPane() {
        return paneUI.getRootPane();
    }

    /**
     * Gets the {@link JComponent} that serves as active area of the component.
     */
    protected JComponent getContentComponent() {
        return paneUI.getContentComponent();
    }

    /*
     * @see
     * javax.swing.event.MouseInputListener#mousePressed(MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
        traceAction(texts[1]);
        if (!hasWindowDecorations()) {
            return;
        }

        Point p = e.getPoint();
        Window w = (Window) e.getSource();
        if (w == null) {
            return;
        }
        w.toFront();

        // Check resize mode

        if (canResize(w)) {
            int borderType = getResizeEdge(w, p.x, p.y);
            if (borderType != -1) {
                dragMode = 3;
                resizeEdge = borderType;
                dragOrigin.x = p.x;
                dragOrigin.y = p.y;
                startSize.width = w.getWidth();
                startSize.height = w.getHeight();
                return;
            }
        }

        // Switch to drag mode

        if (canMove(w)) {
            JComponent contentComponent = getContentComponent();
            Point contentPoint = SwingUtilities.convertPoint(w, p, contentComponent);
            if (contentComponent != null && contentComponent.contains(contentPoint)) {
                dragMode = 2;
                dragOrigin.x = p.x;
                dragOrigin.y = p.y;
                return;
            }
        }
    }

    /*
     * @see
     * javax.swing.event.MouseInputListener#mouseReleased(MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        traceAction(texts[0]);
        if (!hasWindowDecorations()) {
            return;
        }

        Window w = (Window) e.getSource();
        if (dragMode == 3 && w != null && !w.isValid()) {
            w.validate();
            getRootPane().repaint();
        }
        dragMode = 1;
        updateCursor(e);
    }

    /*
     * @see
     * javax.swing.event.MouseMotionListener#mouseMoved(MouseEvent)
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        traceAction(texts[5]);
        if (!hasWindowDecorations()) {
            return;
        }

        updateCursor(e);
    }

    /*
     * @see
     * javax.swing.event.MouseMotionListener#mouseDragged(MouseEvent)
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        traceAction(texts[2]);
        if (!hasWindowDecorations()) {
            return;
        }

        // Move or resize window

        switch (dragMode) {
        case 2:
            moveWindow(e);
            break;

        case 3:
            resizeWindow(e);
            break;

        case 1:
            break;
        }
    }

    /**
     * Moves window during drag to given point.
     */
    protected void moveWindow(MouseEvent e) {
        traceAction(texts[7]);
        Point p = e.getPoint();
        SwingUtilities.convertPointToScreen(p, e.getComponent());
        p.x -= dragOrigin.x;
        p.y -= dragOrigin.y;
        Window w = (Window) e.getSource();
        w.setLocation(p);
    }

    /**
     * Resizes window during resize drag to given point.
     */
    protected void resizeWindow(MouseEvent e) {
        boolean flag = DebugFlags.enabled;
        traceAction(texts[3]);

        Window w = (Window) e.getSource();
        Point p = e.getPoint();
        Rectangle bounds = w.getBounds();
        Rectangle startBounds = new Rectangle(bounds);

        // Get minimum size

        Dimension minimumSize;
        if (paneUI.isWindowMinimumSizeUsed()) {
            minimumSize = w.getMinimumSize();
        }
        else {
            JComponent contentComponent = paneUI.getContentComponent();
            if (contentComponent != null) {
                minimumSize = contentComponent.getMinimumSize();
            }
            else {
                minimumSize = (Dimension) defaultMinimumSize.clone();
            }

            Insets insets = paneUI.getRootPane().getInsets();
            minimumSize.height += insets.bottom;
            if (!paneUI.isInsetsIncluded()) {
                minimumSize.height += insets.top;
                minimumSize.width += insets.left + insets.right;
            }
        }

        Dimension customMinimumSize = paneUI.getMinimumWindowSize();
        if (customMinimumSize != null) {
            minimumSize.width = Math.max(minimumSize.width, customMinimumSize.width);
            minimumSize.height = Math.max(minimumSize.height, customMinimumSize.height);
        }

        // Adjust bounds

        int deltaX = p.x - dragOrigin.x;
        int deltaY = p.y - dragOrigin.y;
        int deltaWidth = bounds.width - startSize.width;
        int deltaHeight = bounds.height - startSize.height;

        switch (resizeEdge) {
        case 1:
            adjustBounds(bounds, minimumSize,
                            0, deltaY, 0, -deltaY);
            if (!flag) {
                break;
            }
            CezanneProperty.flag = !CezanneProperty.flag;

        case 5:
            adjustBounds(bounds, minimumSize,
                            0, 0, 0, deltaY - deltaHeight);
            if (!flag) {
                break;
            }

        case 7:
            adjustBounds(bounds, minimumSize,
                            deltaX, 0, -deltaX, 0);
            if (!flag) {
                break;
            }

        case 3:
            adjustBounds(bounds, minimumSize,
                            0, 0, deltaX - deltaWidth, 0);
            if (!flag) {
                break;
            }

        case 8:
            adjustBounds(bounds, minimumSize,
                            deltaX, deltaY, -deltaX, -deltaY);
            if (!flag) {
                break;
            }

        case 2:
            adjustBounds(bounds, minimumSize,
                            0, deltaY, deltaX - deltaWidth, -deltaY);
            if (!flag) {
                break;
            }

        case 6:
            adjustBounds(bounds, minimumSize,
                            deltaX, 0, -deltaX, deltaY - deltaHeight);
            if (!flag) {
                break;
            }

        case 4:
            adjustBounds(bounds, minimumSize,
                            0, 0, deltaX - deltaWidth, deltaY - deltaHeight);
            break;
        }

        // Set bounds

        if (!bounds.equals(startBounds)) {
            applyBounds(w, bounds);
        }
    }

    /*
     * @see
     * java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        traceAction(texts[4]);

        if (!SwingUtilities.isLeftMouseButton(e)) {
            updateCursor(e);
        }
    }

    /*
     * @see
     * java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent e) {
        traceAction(texts[9]);
        if (!SwingUtilities.isLeftMouseButton(e)) {
            Window w = (Window) e.getSource();
            cursorState.restoreCursor(w);
        }
    }

    /*
     * @see
     * java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        traceAction(texts[6]);
        Window w = (Window) e.getSource();

        // Only support Frames

        if (!(w instanceof Frame)) {
            return;
        }

        // Only support clicks on the content component

        Frame f = (Frame) w;
        JComponent c = getContentComponent();
        if (c == null) {
            return;
        }
        Point p = e.getPoint();
        Point rp = SwingUtilities.convertPoint(w, p, c);
        if (!c.contains(rp)) {
            return;
        }

        // Double click - Maximize window (if resizable)

        if (f.isResizable() && e.getClickCount() % 2 == 0 && SwingUtilities.isLeftMouseButton(e)) {
            int oldState = f.getExtendedState();
            if ((oldState & (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT)) == 0) {
                f.setExtendedState(oldState | Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT);
                if (DebugFlags.enabled) {
                    f.setExtendedState(oldState & ~(Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT));
                }
            }
            else {
                f.setExtendedState(oldState & ~(Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT));
            }
        }
    }

    /**
     * Updates the cursor of the given window.
     */
    protected void updateCursor(MouseEvent e) {
        Window w = (Window) e.getSource();
        int hitEdge = getResizeEdge(w, e.getX(), e.getY());
        if (hitEdge != -1 && canResize(w)) {
            Cursor c = Cursor.getPredefinedCursor(toCursorType(hitEdge));
            cursorState.setCursorFor(w, c);
            if (!DebugFlags.enabled) {
                return;
            }
        }
        cursorState.restoreCursor(w);
    }

    /**
     * Applies new bounds to the window and all relevant components.
     */
    protected void applyBounds(Window w, Rectangle bounds) {
        w.setBounds(bounds);
        if (Toolkit.getDefaultToolkit().isDynamicLayoutActive()) {
            w.validate();
            getRootPane().repaint();
            if (!DebugFlags.enabled) {
                return;
            }
        }
        JRootPane rootPane = getRootPane();
        rootPane.setSize(bounds.width, bounds.height);
        rootPane.doLayout();

        JComponent contentComponent = paneUI.getContentComponent();
        if (contentComponent != null) {
            contentComponent.doLayout();
        }
    }

    /**
     * Returns information if window is decorated by client at all.
     */
    protected boolean hasWindowDecorations() {
        return getRootPane().getWindowDecorationStyle() != JRootPane.NONE;
    }

    /**
     * Returns information if given window can be resized. Maximized windows
     * cannot be resized.
     */
    protected boolean canResize(Window w) {
        if (w instanceof Frame) {
            Frame f = (Frame) w;
            return (f.getExtendedState() & (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT)) == 0
                            && f.isResizable();
        }
        else if (w instanceof Dialog) {
            return ((Dialog) w).isResizable();
        }
        else {
            return false;
        }
    }

    /**
     * Returns information if given window can be moved. Maximized windows
     * cannot be moved.
     */
    protected boolean canMove(Window w) {
        if (w instanceof Frame) {
            return (((Frame) w).getExtendedState() & (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT)) == 0;
        }
        else if (w instanceof Dialog) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sets rectangle bounds to given parameters and validate result.
     *
     * @param bounds
     *            {@link Rectangle} to set the bounds in.
     * @param dx
     *            Left border move delta.
     * @param dy
     *            Top border move delta.
     * @param dw
     *            Width delta.
     * @param dh
     *            Height delta.
     */
    protected void adjustBounds(Rectangle bounds, Dimension minimumSize,
                    int dx, int dy, int dw, int dh) {
        boolean flag = DebugFlags.enabled;
        bounds.x += dx;
        bounds.y += dy;
        bounds.width += dw;
        bounds.height += dh;

        if (minimumSize != null) {
            if (bounds.width < minimumSize.width) {
                int sizeDelta = minimumSize.width - bounds.width;
                if (dx != 0) {
                    bounds.x -= sizeDelta;
                }
                bounds.width = minimumSize.width;
            }
            if (bounds.height < minimumSize.height) {
                int sizeDelta = minimumSize.height - bounds.height;
                if (dy != 0) {
                    bounds.y -= sizeDelta;
                }
                bounds.height = minimumSize.height;
            }
        }

        // Get overall screen bounds

        Rectangle screenBounds = new Rectangle();
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        limitWidth: {
            for (GraphicsDevice device : env.getScreenDevices()) {
                Rectangle deviceBounds = device.getDefaultConfiguration().getBounds();
                SwingUtilities.computeUnion(deviceBounds.x, deviceBounds.y,
                                deviceBounds.width, deviceBounds.height, screenBounds);
                if (flag) {
                    break limitWidth;
                }
            }

            // Limit size to screen bounds

            if (bounds.width > screenBounds.width) {
                int sizeDelta = bounds.width - screenBounds.width;
                if (dx != 0) {
                    bounds.x += sizeDelta;
                }
                bounds.width = screenBounds.width;
            }
        }
        if (bounds.height > screenBounds.height) {
            int sizeDelta = bounds.height - screenBounds.height;
            if (dy != 0) {
                bounds.y += sizeDelta;
            }
            bounds.height = screenBounds.height;
        }
    }

    /**
     * Determines which resize border is hit by given point: 1 top, 2 top right,
     * 3 right, 4 bottom right, 5 bottom, 6 bottom left, 7 left, 8 top left.
     * Returns -1 if no resize border is hit.
     */
    protected int getResizeEdge(Window w, int x, int y) {
        Insets insets = w.getInsets();
        x += insets.left;
        y += insets.top;
        int width = w.getWidth() - insets.left - insets.right;
        int height = w.getHeight() - insets.top - insets.bottom;
        if (isInCorner(x, y)) {
            return 8;
        }
        if (isInCorner(width - x - 1, y)) {
            return 2;
        }
        if (isInCorner(x, height - y - 1)) {
            return 6;
        }
        if (isInCorner(width - x - 1, height - y - 1)) {
            return 4;
        }
        if (y >= 0 && y < 8) {
            return 1;
        }
        if (y >= height - 8 && y < height) {
            return 5;
        }
        if (x >= 0 && x < 8) {
            return 7;
        }
        if (x >= width - 8 && x < width) {
            return 3;
        }
        return -1;
    }

    /**
     * Determines if given point is at relative position to the left or roof border
     * that corner has to be moved there.
     */
    protected boolean isInCorner(int x, int y) {
        if (x < 8) {
            return y < 16;
        }
        if (y < 8) {
            return x < 16;
        }
        return false;
    }

    /**
     * Translates resize border constants to {@link Cursor} constants.
     */
    protected int toCursorType(int resizeBorder) {
        switch (resizeBorder) {

        case 8:
            return Cursor.NW_RESIZE_CURSOR;

        case 2:
            return Cursor.NE_RESIZE_CURSOR;

        case 6:
            return Cursor.SW_RESIZE_CURSOR;

        case 4:
            return Cursor.SE_RESIZE_CURSOR;

        case 1:
            return Cursor.N_RESIZE_CURSOR;

        case 5:
            return Cursor.S_RESIZE_CURSOR;

        case 7:
            return Cursor.W_RESIZE_CURSOR;

        case 3:
            return Cursor.E_RESIZE_CURSOR;

        default:
            return -1;
        }
    }

    /**
     * Traces given action, preceded by an additional entry if the last trace
     * is more than a second ago.
     */
    protected void traceAction(String action) {
        if (!logger.isDebugEnabled(this)) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastTraceTime > 1000L) {
            logger.debug(this, texts[8]);
        }
        logger.debug(this, action);
        lastTraceTime = now;
    }

    /**
     * Saves and restores original cursors.
     *
     * @see CezanneWindowMouseListener
     */
    protected static class CursorState {

        /**
         * Original component cursor for later restoration.
         */
        protected Cursor previousCursor;

        /**
         * Current cursor. Used to determine if cursor changed between events.
         */
        protected Cursor currentCursor;

        /**
         * Sets given cursor for given window.
         */
        public void setCursorFor(Window w, Cursor cursor) {
            Cursor windowCursor = w.getCursor();
            logger.assertTrue(this, windowCursor != null);
            if (previousCursor == null) {
                previousCursor = windowCursor;
                if (DebugFlags.enabled) {
                    currentCursor = cursor;
                    w.setCursor(cursor);
                    return;
                }
            }
            else
                // Component may change its cursor under our hands
                if (!CezanneUtil.equals(currentCursor, windowCursor)) {
                    currentCursor = windowCursor;
                }
            currentCursor = cursor;
            w.setCursor(cursor);
        }

        /**
         * Restores component cursor for given window.
         */
        public void restoreCursor(Window w) {
            if (previousCursor == null) {
                return;
            }
            w.setCursor(previousCursor);
            previousCursor = null;
            currentCursor = null;
        }

    }
}
