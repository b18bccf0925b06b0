package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows {@link FontTransform notices} centred over a window for a while; one notice at a time.
 */
@CodeGroup("cezanne-devtools")
public final class Notifier {

	private static JWindow current;
	private static Timer timer;

	private Notifier() {
	}

	/**
	 * Shows the notice, replacing the one shown; does nothing without a window to show it over.
	 */
	public static void show(final FontTransform notice) {
		if (notice == null || GraphicsEnvironment.isHeadless()) {
			return;
		}
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					show(notice);
				}
			});
			return;
		}
		clear();
		Window owner = notice.getOwner() != null ? SwingUtilities.getWindowAncestor(notice.getOwner())
				: KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (owner == null || !owner.isShowing()) {
			return;
		}
		final JWindow window = new JWindow(owner);
		window.setFocusableWindowState(false);
		window.setBackground(new java.awt.Color(0, 0, 0, 0));
		JComponent content = new JComponent() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				try {
					notice.paint(this, g2, getWidth(), getHeight());
				} finally {
					g2.dispose();
				}
			}
		};
		window.setContentPane(content);
		Dimension size = notice.getSize(content);
		window.setSize(size);
		window.setLocation(owner.getX() + (owner.getWidth() - size.width) / 2,
				owner.getY() + (owner.getHeight() - size.height) / 2);
		window.setVisible(true);
		current = window;
		timer = new Timer(Math.max(1, notice.getDuration()), e -> clear());
		timer.setRepeats(false);
		timer.start();
	}

	/**
	 * Hides the notice shown, if any.
	 */
	public static void clear() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(Notifier::clear);
			return;
		}
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		if (current != null) {
			current.dispose();
			current = null;
		}
	}

}
