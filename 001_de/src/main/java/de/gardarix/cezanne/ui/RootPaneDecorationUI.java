package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.LayoutManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * Base of a root pane ui that decorates its window itself: while the root
 * pane has a window decoration style, it shows a title pane in the layered
 * pane, lays the root pane out with its own layout and listens to the mouse
 * on the window.
 */
public abstract class RootPaneDecorationUI extends BasicRootPaneUI {

	protected JRootPane rootPane;

	/** the window the root pane is in while decorated */
	protected Window window;

	protected JComponent titlePane;

	protected LayoutManager layoutManager;

	/** the layout of the root pane before the decoration layout was installed */
	protected LayoutManager originalLayout;

	protected MouseInputListener mouseInputListener;

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		rootPane = (JRootPane) c;
		// Decorations go in only when the root pane has a decoration style. NONE leaves the basic
		// root pane untouched.
		if (rootPane.getWindowDecorationStyle() != JRootPane.NONE) {
			installClientDecorations(rootPane);
		}
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		// rootPane is null if installUI never ran. The decorations are taken off before the field
		// is cleared.
		if (rootPane != null) {
			uninstallClientDecorations(rootPane);
		}
		// These are dropped so that the next install creates a new layout and listener instead of
		// reusing these.
		layoutManager = null;
		mouseInputListener = null;
		rootPane = null;
	}

	public JRootPane getRootComponent() {
		return rootPane;
	}

	public JComponent getTitlePane() {
		return titlePane;
	}

	protected abstract JComponent createTitlePane(JRootPane root);

	protected abstract LayoutManager createLayoutManager();

	/**
	 * @return the listener that moves and resizes the window with the mouse
	 */
	protected abstract MouseInputListener createMouseInputListener(JRootPane root);

	protected void installLayout(JRootPane root) {
		// The layout manager is created once and then reused across reinstalls until uninstallUI
		// drops it.
		if (layoutManager == null) {
			layoutManager = createLayoutManager();
		}
		// The previous layout is saved so that uninstallLayout can put it back.
		originalLayout = root.getLayout();
		root.setLayout(layoutManager);
	}

	protected void uninstallLayout(JRootPane root) {
		if (originalLayout != null) {
			root.setLayout(originalLayout);
			originalLayout = null;
		}
	}

	/**
	 * Puts the border of the decoration style on the root pane.
	 */
	public void updateBorder(JRootPane root) {
	}

	protected void uninstallBorder(JRootPane root) {
		LookAndFeel.uninstallBorder(root);
	}

	protected void installClientDecorations(JRootPane root) {
		updateBorder(root);
		setTitlePane(root, createTitlePane(root));
		// This call sets window, so the revalidate below runs only when the root pane already sits
		// in a window.
		installWindowListeners(root, root.getParent());
		installLayout(root);
		if (window != null) {
			root.revalidate();
			root.repaint();
		}
	}

	protected void uninstallClientDecorations(JRootPane root) {
		uninstallBorder(root);
		// Listeners come off while window still names the old window. It is nulled only at the
		// end.
		uninstallWindowListeners(root);
		setTitlePane(root, null);
		uninstallLayout(root);
		// This runs only when decoration is now off, because the plain root pane needs a new
		// layout without the title pane.
		if (root.getWindowDecorationStyle() == JRootPane.NONE) {
			root.repaint();
			root.revalidate();
		}
		if (window != null) {
			// The cursor is reset before the reference is dropped, because no later call can reach
			// this window.
			window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		window = null;
	}

	protected void setTitlePane(JRootPane root, JComponent newTitlePane) {
		JLayeredPane layeredPane = root.getLayeredPane();
		// The old title pane is hidden and removed first, so the layered pane never holds two.
		// Passing null removes it without a replacement.
		if (titlePane != null) {
			titlePane.setVisible(false);
			layeredPane.remove(titlePane);
		}
		if (newTitlePane != null) {
			layeredPane.add(newTitlePane, JLayeredPane.FRAME_CONTENT_LAYER);
			newTitlePane.setVisible(true);
		}
		titlePane = newTitlePane;
	}

	protected void installWindowListeners(JRootPane root, Component parent) {
		// A root pane placed directly in a window uses that window. Otherwise the nearest window
		// ancestor is used, and if there is none, window stays null.
		if (parent instanceof Window) {
			window = (Window) parent;
		} else {
			window = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		}
		if (window != null) {
			// The listener is created lazily, once, and reused, so the same instance can later be
			// removed from the window.
			if (mouseInputListener == null) {
				mouseInputListener = createMouseInputListener(root);
			}
			window.addMouseListener(mouseInputListener);
			window.addMouseMotionListener(mouseInputListener);
		}
	}

	protected void uninstallWindowListeners(JRootPane root) {
		// This does not clear window. Callers either replace it or null it afterwards.
		if (window != null && mouseInputListener != null) {
			window.removeMouseListener(mouseInputListener);
			window.removeMouseMotionListener(mouseInputListener);
		}
	}

	/**
	 * Moves the window listeners along when the root pane is put into another window.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		if ("ancestor".equals(e.getPropertyName())) {
			JRootPane root = (JRootPane) e.getSource();
			// The old window is still in window here, so its listeners can come off before
			// installWindowListeners replaces it.
			uninstallWindowListeners(root);
			if (root.getWindowDecorationStyle() != JRootPane.NONE) {
				installWindowListeners(root, root.getParent());
			}
		}
	}

	/**
	 * @return the component above the content (the title pane), or null
	 */
	public JComponent getTopComponent() {
		return getTitlePane();
	}

	/**
	 * @return true if the component above the content is shown
	 */
	public boolean isTopComponentVisible() {
		return titlePane != null && titlePane.isVisible();
	}
}
