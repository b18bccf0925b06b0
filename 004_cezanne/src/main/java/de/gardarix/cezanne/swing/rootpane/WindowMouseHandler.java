package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesRootPane;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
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
 * MouseInputListener that moves and resizes the window of a CezanneRootPaneUI.
 */
@CodeGroup("cezanne-core")
public class WindowMouseHandler implements MouseInputListener {
	
	/** Logger */
	protected static final CezanneLogger LOGGER = CezanneLogger.getLogger(WindowMouseHandler.class);
	
	/** Minimum size to use if the rootpane UI doesn't specify one. */
	protected static final Dimension MIN_SIZE = new Dimension(50, 20);
	
	/** The corresponding root pane UI. */
	protected CezanneRootPaneUI ui;
	
	/** Information about the last cursor. Used to properly restore the cursor of the window. */
	protected CursorState cursorState;
	
	/** Stores the current dragging state. */
	protected int dragState;
	
	/** Used for storing the point of the start of the drag */
	protected Point pressPoint;
	
	/** Used to store the initial size of the window */
	protected Dimension initialSize;
	
	/** Saves which direction the resize will go, if we are resizing. */
	protected CezanneDirection direction;
	
	/**
	 * Used for timed logging
	 */
	protected long lastLogTime;
	
	/**
	 * Create a new <code>WindowMouseHandler</code> object.
	 * 
	 * @param rpui The corresponding root pane UI delegate
	 */
	public WindowMouseHandler(CezanneRootPaneUI rpui) {
		super();
		this.ui = rpui;
		this.cursorState = new CursorState();
		this.dragState = 1;
		this.pressPoint = new Point();
		this.initialSize = new Dimension();
	}
	
	protected JRootPane getRootPane() {
		return ui.getJComponent();
	}
	
	protected JComponent getTitleComponent() {
		return ui.getTitlePane();
	}
	
	/**
	 * Handle pressing the mouse.
	 * 
	 * <ul>
	 * <li>if the window is a resizable frame or dialog and the mouse is inside the resize border of the window, we start a resize drag</li>
	 * <li>if the mouse is inside the logical title pane, we start a moving drag</li>
	 * </ul>
	 * 
	 * @see javax.swing.event.MouseInputListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent ev) {
		logEvent(logMessages[8]);
		if (!hasDecorations())
			return;
		
		// Save the current mouse location
		Point pt = ev.getPoint();
		
		// The window that received the event
		Window w = (Window) ev.getSource();
		if (w == null)
			return;
		
		// Bring the window to the front
		w.toFront();
		
		if (canResize(w)) {
			// Check if the press is in the resize border of the window
			CezanneDirection direction = getResizeDirection(w, pt.x, pt.y);
			
			if (direction != null) {
				// Start a resize
				dragState = 3;
				this.direction = direction;
				
				// Save the current point and size
				pressPoint.x = pt.x;
				pressPoint.y = pt.y;
				
				initialSize.width = w.getWidth();
				initialSize.height = w.getHeight();
				
				return;
			}
		}
		
		if (!canMove(w))
			return;
		
		JComponent tp = getTitleComponent();
		Point titlePanePoint = SwingUtilities.convertPoint(w, pt, tp);
		
		// Check if the drag is in the logical title pane
		if (tp != null && tp.contains(titlePanePoint)) {
			// Start a drag
			dragState = 2;
			
			pressPoint.x = pt.x;
			pressPoint.y = pt.y;
			
			return;
		}
		
	}
	
	/**
	 * Handle releasing the mouse.
	 * 
	 * @see javax.swing.event.MouseInputListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent ev) {
		logEvent(logMessages[1]);
		if (!hasDecorations())
			return;
		
		// Ensure children are validated if we were resizing
		Window w = (Window) ev.getSource();
		
		if (dragState == 3 && w != null && !w.isValid()) {
			w.validate();
			getRootPane().repaint();
		}
		
		// Reset our drag state
		dragState = 1;
		
		// Update cursor
		updateCursor(ev);
	}
	
	/**
	 * Handle moving the mouse.
	 * 
	 * The cursor is updated according to the mouse position.
	 * 
	 * @see javax.swing.event.MouseInputListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent ev) {
		logEvent(logMessages[7]);
		if (!hasDecorations())
			return;
		
		// Update cursor
		updateCursor(ev);
	}
	
	/**
	 * Handle dragging the mouse.
	 * 
	 * If a drag is ongoing, the window will be moved or resized.
	 * 
	 * @see javax.swing.event.MouseInputListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent ev) {
		logEvent(logMessages[3]);
		if (!hasDecorations())
			return;
		
		// Dragging the title pane means we want to move the window
		if (dragState == 2)
			dragWindow(ev);
		else if (dragState == 3)
			resizeWindow(ev);
		
	}
	
	protected void dragWindow(MouseEvent ev) {
		logEvent(logMessages[9]);
		// Move the window to the correct location
		int ex = ev.getXOnScreen() - pressPoint.x;
		int ey = ev.getYOnScreen() - pressPoint.y;
		
		Window w = (Window) ev.getSource();
		w.setLocation(ex, ey);
	}
	
	protected void resizeWindow(MouseEvent ev) {
		logEvent(logMessages[5]);
		// Ok, we are resizing the window, compute the new size
		Window w = (Window) ev.getSource();
		Point pt = ev.getPoint();
		
		// Determine old and new bounds of the window
		Rectangle bounds = w.getBounds();
		Rectangle startBounds = new Rectangle(bounds);
		
		// Calculate minimum size
		Dimension min = null;
		
		if (ui.getBorderVisible())
			min = w.getMinimumSize();
		else {
			JComponent tp = ui.getTitlePane();
			if (tp != null)
				min = tp.getMinimumSize();
			else
				min = (Dimension) MIN_SIZE.clone();
			
			Insets i = getRootPane().getInsets();
			min.height += i.bottom;
			
			if (!ui.getTitleBarVisible()) {
				min.height += i.top;
				min.width += i.left + i.right;
			}
			
		}
		
		// Check defined minimums
		Dimension definedMinSize = ui.getBorderSize();
		if (definedMinSize != null) {
			min.width = Math.max(min.width, definedMinSize.width);
			min.height = Math.max(min.height, definedMinSize.height);
		}
		
		// Determine change in position and size
		int dx = pt.x - pressPoint.x;
		int dy = pt.y - pressPoint.y;
		
		int deltaWidth = bounds.width - initialSize.width;
		int deltaHeight = bounds.height - initialSize.height;
		
		// Calculate the new bounds for the window and set them
		if (direction == CezanneDirection.NORTH)
			adjustBounds(bounds, min, 0, dy, 0, -dy);
		else if (direction == CezanneDirection.SOUTH)
			adjustBounds(bounds, min, 0, 0, 0, dy - deltaHeight);
		else if (direction == CezanneDirection.WEST)
			adjustBounds(bounds, min, dx, 0, -dx, 0);
		else if (direction == CezanneDirection.EAST)
			adjustBounds(bounds, min, 0, 0, dx - deltaWidth, 0);
		else if (direction == CezanneDirection.NORTH_WEST)
			adjustBounds(bounds, min, dx, dy, -dx, -dy);
		else if (direction == CezanneDirection.NORTH_EAST)
			adjustBounds(bounds, min, 0, dy, dx - deltaWidth, -dy);
		else if (direction == CezanneDirection.SOUTH_WEST)
			adjustBounds(bounds, min, dx, 0, -dx, dy - deltaHeight);
		else if (direction == CezanneDirection.SOUTH_EAST)
			adjustBounds(bounds, min, 0, 0, dx - deltaWidth, dy - deltaHeight);
		
		if (!bounds.equals(startBounds))
			setWindowBounds(w, bounds);
		
	}
	
	/**
	 * Handle the mouse entering the window.
	 * 
	 * Change the cursor according to the mouse position (if the left mouse
	 * button is not pressed).
	 * 
	 * @see javax.swing.event.MouseInputListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent ev) {
		logEvent(logMessages[4]);
		// Update cursor
		if (!SwingUtilities.isLeftMouseButton(ev))
			updateCursor(ev);
		
	}
	
	/**
	 * Handle the mouse leaving the window.
	 * 
	 * Restore the old cursor of the window (if the left mouse button is not
	 * pressed).
	 * 
	 * @see javax.swing.event.MouseInputListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent ev) {
		logEvent(logMessages[0]);
		// Restore the old cursor
		if (!SwingUtilities.isLeftMouseButton(ev)) {
			Window w = (Window) ev.getSource();
			cursorState.restoreCursor(w);
		}
	}
	
	/**
	 * Handle the mouse being clicked.
	 * 
	 * If the clicking took place in the logical title pane, the window is
	 * maximized or restored.
	 * 
	 * @see javax.swing.event.MouseInputListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent ev) {
		logEvent(logMessages[2]);
		// Only handle frames
		Window w = (Window) ev.getSource();
		if (!(w instanceof Frame))
			return;
		
		Frame frame = (Frame) w;
		
		JComponent tp = getTitleComponent();
		if (tp == null)
			return;
		
		// Are we in the title pane?
		Point titlePanePoint = SwingUtilities.convertPoint(w, ev.getPoint(), tp);
		
		// Did the click take place inside the title pane
		if (!tp.contains(titlePanePoint))
			return;
		
		// Double-click will perform maximize or restore
		if (frame.isResizable() && (ev.getClickCount() % 2) == 0) {
			if (!SwingUtilities.isLeftMouseButton(ev))
				return;
			
			// Restore or maximize the frame
			int state = frame.getExtendedState();
			if ((state & (Frame.MAXIMIZED_BOTH)) == 0)
				frame.setExtendedState(state | Frame.MAXIMIZED_BOTH);
			else
				frame.setExtendedState(state & ~Frame.MAXIMIZED_BOTH);
			
		}
		
	}
	
	/**
	 * Update the cursor depending on the position inside the window.
	 * 
	 * <p>
	 * If the window is a resizable frame or dialog and the mouse is inside the
	 * resize border of the window, we change the cursor accordingly.
	 * </p>
	 * <p>
	 * Otherwise just restore the previous cursor.
	 * </p>
	 * 
	 * @param ev The current mouse event
	 */
	protected void updateCursor(MouseEvent ev) {
		// Update the cursor for the currently active window
		Window w = (Window) ev.getSource();
		CezanneDirection direction = getResizeDirection(w, ev.getX(), ev.getY());
		
		if (direction != null && canResize(w)) {
			// We can resize, update the cursor if necessary
			Cursor cursor = Cursor.getPredefinedCursor(getCursorType(direction));
			
			cursorState.saveAndSetCursor(w, cursor);
			
		} else {
			// Restore the saved cursor
			cursorState.restoreCursor(w);
			
		}
		
	}
	
	/**
	 * Set the bounds of the given window.
	 * 
	 * @param w The window that will move and or resize itself
	 * @param bounds The new bounds of the given window
	 */
	protected void setWindowBounds(Window w, Rectangle bounds) {
		w.setBounds(bounds);
		
		if (Toolkit.getDefaultToolkit().isDynamicLayoutActive()) {
			w.validate();
			getRootPane().repaint();
		} else {
			// Without dynamic layout, size and lay out the root pane and the title pane directly
			JRootPane root = getRootPane();
			root.setSize(bounds.width, bounds.height);
			root.doLayout();
			
			JComponent tp = ui.getTitlePane();
			if (tp != null)
				tp.doLayout();
		}
	}
	
	protected boolean hasDecorations() {
		return (getRootPane().getWindowDecorationStyle() != JRootPane.NONE);
	}
	
	/**
	 * Check if the window can be resized
	 */
	protected boolean canResize(Window w) {
		if (w instanceof Frame) {
			Frame f = (Frame) w;
			return ((f.getExtendedState() & ((Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ))) == 0 && f.isResizable());
			
		} else if (w instanceof Dialog)
			return ((Dialog) w).isResizable();
		
		return false;
	}
	
	/**
	 * Check if the window can be moved
	 */
	protected boolean canMove(Window w) {
		if (w instanceof Frame)
			return (((Frame) w).getExtendedState() & ((Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ))) == 0;
		else if (w instanceof Dialog)
			return true;
		
		return false;
	}
	
	/**
	 * Adjust the bounds of the given rectangle by the given deltas.
	 * 
	 * This assures that the bounds is larger than a minimum size and that it is
	 * not larger than the union of the bounds of all screen devices.
	 */
	protected void adjustBounds(Rectangle bounds, Dimension minSize, int dx, int dy, int deltaWidth, int deltaHeight) {
		bounds.x += dx;
		bounds.y += dy;
		bounds.width += deltaWidth;
		bounds.height += deltaHeight;
		
		if (minSize != null)
			enforceMinimumSize(bounds, minSize, dx, dy);
		
		// Get the maximum bounds of all screen configurations
		Rectangle maxBounds = new Rectangle();
		
		GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		for (int i = 0; i < gds.length; i++) {
			GraphicsDevice gd = gds[i];
			GraphicsConfiguration gc = gd.getDefaultConfiguration();
			Rectangle b = gc.getBounds();
			
			SwingUtilities.computeUnion(b.x, b.y, b.width, b.height, maxBounds);
		}
		
		// Enforce the maximum bounds
		enforceMaximumSize(bounds, maxBounds, dx, dy);
	}
	
	/**
	 * Assure that the given rectangle is higher or equal to the given minimum bounds.
	 * 
	 * @param bounds The dirty rectangle
	 * @param minBounds The minimum allowed bounds
	 * @param dx Delta of the position in the x direction
	 * @param dy Delta of the position in the y direction
	 */
	protected void enforceMinimumSize(Rectangle bounds, Dimension minBounds, int dx, int dy) {
		if (bounds.width < minBounds.width) {
			int delta = (minBounds.width - bounds.width);
			
			if (dx != 0)
				bounds.x -= delta;
			
			bounds.width = minBounds.width;
		}
		
		if (bounds.height < minBounds.height) {
			int delta = (minBounds.height - bounds.height);
			
			if (dy != 0)
				bounds.y -= delta;
			
			bounds.height = minBounds.height;
		}
		
	}
	
	/**
	 * Assure that the given rectangle is lower or equal to the given maximum bounds.
	 * 
	 * @param bounds The dirty rectangle
	 * @param maxBounds The maximum allowed bounds
	 * @param dx Delta of the position in the x direction
	 * @param dy Delta of the position in the y direction
	 */
	protected void enforceMaximumSize(Rectangle bounds, Rectangle maxBounds, int dx, int dy) {
		if (bounds.width > maxBounds.width) {
			int delta = (bounds.width - maxBounds.width);
			
			if (dx != 0)
				bounds.x += delta;
			bounds.width = maxBounds.width;
		}
		
		if (bounds.height > maxBounds.height) {
			int delta = (bounds.height - maxBounds.height);
			
			if (dy != 0)
				bounds.y += delta;
			
			bounds.height = maxBounds.height;
		}
	}
	
	/**
	 * Computes the direction of the resize area for the given point.
	 * 
	 * @return The direction of the resize area, or <code>null</code> if the point is not inside one
	 */
	protected CezanneDirection getResizeDirection(Window w, int x, int y) {
		// Get the current resize border
		Insets resizeBorder = CezannePropertiesRootPane.RESIZE_BORDER.get(ui.getContext());
		
		Insets borderSize = w.getInsets();
		
		int xDelta = x + borderSize.left;
		int yDelta = y + borderSize.top;
		
		int width = w.getWidth() - (borderSize.left + borderSize.right);
		int height = w.getHeight() - (borderSize.top + borderSize.bottom);
		
		// Return the direction of the resize area.
		return CezanneUtil.getBorderDirection(new Rectangle(0, 0, width, height), resizeBorder, xDelta, yDelta);
	}
	
	/**
	 * Convert a resize direction into a <code>Cursor</code> type.
	 * 
	 * @param direction The resize direction
	 * 
	 * @return The <code>Cursor</code> type, or -1 for any other direction
	 */
	protected int getCursorType(CezanneDirection direction) {
		if (direction == CezanneDirection.NORTH) {
			return Cursor.N_RESIZE_CURSOR;
			
		} else if (direction == CezanneDirection.SOUTH) {
			return Cursor.S_RESIZE_CURSOR;
			
		} else if (direction == CezanneDirection.WEST) {
			return Cursor.W_RESIZE_CURSOR;
			
		} else if (direction == CezanneDirection.EAST) {
			return Cursor.E_RESIZE_CURSOR;
			
		} else if (direction == CezanneDirection.NORTH_WEST) {
			return Cursor.NW_RESIZE_CURSOR;
			
		} else if (direction == CezanneDirection.NORTH_EAST) {
			return Cursor.NE_RESIZE_CURSOR;
			
		} else if (direction == CezanneDirection.SOUTH_WEST) {
			return Cursor.SW_RESIZE_CURSOR;
			
		} else if (direction == CezanneDirection.SOUTH_EAST) {
			return Cursor.SE_RESIZE_CURSOR;
			
		} else {
			return -1;
			
		}
		
	}
	
	private static final String[] logMessages;
	
	static {
		String[] messages = new String[10];
		messages[0] = decode("");
		messages[1] = decode("");
		messages[2] = decode("");
		messages[3] = decode("");
		messages[4] = decode("");
		messages[5] = decode("");
		messages[6] = decode("");
		messages[7] = decode("");
		messages[8] = decode("");
		messages[9] = decode("");
		logMessages = messages;
	}
	
	/**
	 * Decode an XOR-encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 122;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Log a message but only if the logging level is set to debug.
	 */
	protected void logEvent(String message) {
		// We have to be in debug level
		if (!LOGGER.isDebugEnabled(this))
			return;
		
		// Log an extra message if more than a second passed since the last log
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastLogTime) > 1000)
			LOGGER.debug(this, logMessages[6]);
		
		// Finally print the log message
		LOGGER.debug(this, message);
		
		lastLogTime = currentTime;
	}
	
	/**
	 * Class used to contain the state of the original and current cursor of a window
	 */
	protected static class CursorState {
		/** The original cursor */
		protected Cursor originalCursor;
		
		/** The current cursor */
		protected Cursor currentCursor;
		
		/**
		 * Save the current cursor of the given window and set the new cursor.
		 * 
		 * <p>
		 * If this is the first time that the cursor changes, the actual cursor
		 * of the window is saved as the original cursor. Otherwise, if the
		 * actual cursor differs from the previously set cursor, it is taken as
		 * the current cursor before the new cursor is set.
		 * </p>
		 * 
		 * @param w The window that changes it's cursor
		 * @param cursor The cursor which will be activated for the given window
		 */
		public void saveAndSetCursor(Window w, Cursor cursor) {
			// Save the current cursor if it isn't the one we're now using.
			Cursor actualCursor = w.getCursor();
			LOGGER.assertTrue(this, actualCursor != null);
			
			if (originalCursor == null) {
				// This is the first time that we change the cursor -- save the current one.
				originalCursor = actualCursor;
				
			} else if (!CezanneJavaUtil.equals(currentCursor, actualCursor)) {
				// The cursor has been changed from the outside
				currentCursor = actualCursor;
			}
			
			// Update the cursor
			w.setCursor(cursor);
			
			// Save the last cursor
			currentCursor = cursor;
		}
		
		/**
		 * Restore the original cursor of the given window
		 * 
		 * @param w The window which cursor has to be restored
		 */
		public void restoreCursor(Window w) {
			// Check if we have something to restore
			if (originalCursor == null) {
				return;
			}
			
			// Restore the original cursor
			w.setCursor(originalCursor);
			originalCursor = currentCursor = null;
		}
	}
	
}
