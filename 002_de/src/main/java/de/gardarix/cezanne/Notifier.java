package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows a {@link StatusMessage} for a while in a small window at the bottom of the active window.
 */
@CodeGroup("cezanne-core")
public final class Notifier {

	private static JWindow window;
	private static Timer timer;

	private Notifier() {
	}

	/**
	 * Shows the message over the window of the component (the active window if <code>null</code>)
	 * for the given milliseconds.
	 */
	public static void show(final Component parent, final StatusMessage message, final int millis) {
		// No window can be shown without a display, so the message is dropped silently.
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		// Re-posts the call to the event dispatch thread, because the Swing window and the static
		// fields are only touched there.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					show(parent, message, millis);
				}
			});
			return;
		}
		Window owner = parent == null ? KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()
				: SwingUtilities.getWindowAncestor(parent);
		// Only one message is shown at a time: the previous window and timer are dropped first.
		clear();
		JLabel label = new JLabel(message.getText());
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(label.getForeground()),
				BorderFactory.createEmptyBorder(4, 8, 4, 8)));
		window = new JWindow(owner);
		window.getContentPane().add(label);
		window.pack();
		// Without a showing owner, the message is placed relative to the screen of the new window.
		Rectangle r = owner != null && owner.isShowing() ? owner.getBounds()
				: window.getGraphicsConfiguration().getBounds();
		// Centred horizontally and kept 32 pixels above the bottom edge. Example: an owner at x
		// 100 and 800 wide, with a window 200 wide, gives x = 100 + 300 = 400.
		window.setLocation(new Point(r.x + (r.width - window.getWidth()) / 2, r.y + r.height - window.getHeight() - 32));
		window.setVisible(true);
		// A negative duration becomes 0, so the message is hidden on the first timer event.
		timer = new Timer(Math.max(0, millis), e -> clear());
		timer.setRepeats(false);
		timer.start();
	}

	/**
	 * Same as {@link #show(Component, StatusMessage, int)}.
	 */
	public static void showMessage(Component parent, StatusMessage message, int millis) {
		show(parent, message, millis);
	}

	/**
	 * Hides the message shown, if any.
	 */
	public static void clear() {
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		if (window != null) {
			window.dispose();
			window = null;
		}
	}
}
