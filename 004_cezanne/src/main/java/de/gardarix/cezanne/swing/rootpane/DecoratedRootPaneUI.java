package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * A root pane UI that decorates its window itself: it shows a title pane in the layered pane, lays the root pane
 * out around it and moves and resizes the window with a mouse listener, as the Metal look and feel does.
 */
@CodeGroup("cezanne-core")
public abstract class DecoratedRootPaneUI extends BasicRootPaneUI {

	/** The window that contains the root pane, or <code>null</code>. */
	protected Window window;

	/** The title pane, or <code>null</code> if none is installed. */
	protected JComponent titlePane;

	/** The listener that moves and resizes the window, or <code>null</code>. */
	protected MouseInputListener mouseInputListener;

	/** The layout of the root pane before the title pane was shown. */
	protected LayoutManager savedLayout;

	/** @return The decorated root pane. */
	public abstract JRootPane getJComponent();

	/** @return The title pane, or <code>null</code>. */
	public JComponent getTitlePane() {
		return titlePane;
	}

	@Override
	public void uninstallUI(JComponent c) {
		// Hidden first, while window and the root pane are still known, so the listeners and the
		// title pane can still be removed.
		hideTitlePane();
		uninstallWindowListeners();
		window = null;
		super.uninstallUI(c);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		if ("ancestor".equals(e.getPropertyName())) {
			// The root pane can move to another window, and the listeners must follow it.
			refreshWindowState();
		}
	}

	/**
	 * Takes the current window of the root pane and moves the window listeners over to it.
	 */
	protected void refreshWindowState() {
		// Removed from the old window before window is replaced; afterwards they could no longer
		// be removed from it.
		uninstallWindowListeners();
		JRootPane rootPane = getJComponent();
		Container parent = rootPane == null ? null : rootPane.getParent();
		window = parent instanceof Window ? (Window) parent : null;
		// Listeners are wanted only while the title pane is shown.
		if (titlePane != null && titlePane.getParent() != null) {
			installWindowListeners();
		}
	}

	protected void installWindowListeners() {
		if (window != null) {
			// Created once and then reused across windows and repeated shows.
			if (mouseInputListener == null) {
				mouseInputListener = createMouseInputListener();
			}
			if (mouseInputListener != null) {
				window.addMouseListener(mouseInputListener);
				window.addMouseMotionListener(mouseInputListener);
			}
		}
	}

	protected void uninstallWindowListeners() {
		if (window != null && mouseInputListener != null) {
			window.removeMouseListener(mouseInputListener);
			window.removeMouseMotionListener(mouseInputListener);
		}
	}

	/** Creates the title pane, without showing it yet. */
	protected void installTitlePane() {
		titlePane = createTitlePane();
	}

	protected void uninstallTitlePane() {
		hideTitlePane();
		titlePane = null;
	}

	/** Adds the title pane to the layered pane and lays the root pane out around it. */
	protected void showTitlePane() {
		JRootPane rootPane = getJComponent();
		if (titlePane == null || rootPane == null) {
			return;
		}
		JLayeredPane layeredPane = rootPane.getLayeredPane();
		// Added only if not already there, so repeated calls leave the pane in place.
		if (titlePane.getParent() != layeredPane) {
			layeredPane.add(titlePane, JLayeredPane.FRAME_CONTENT_LAYER);
		}
		// Only the first show saves the layout; otherwise a second show would save the decorated
		// layout as the former one.
		if (savedLayout == null) {
			savedLayout = rootPane.getLayout();
			rootPane.setLayout(createLayoutManager());
		}
		// Removed before being added, so repeated shows never register the listener twice on the
		// same window.
		uninstallWindowListeners();
		installWindowListeners();
		rootPane.revalidate();
		rootPane.repaint();
	}

	/** Removes the title pane and gives the root pane its former layout back. */
	protected void hideTitlePane() {
		// The listeners are removed even when the title pane was never shown.
		uninstallWindowListeners();
		JRootPane rootPane = getJComponent();
		if (titlePane != null && titlePane.getParent() != null) {
			titlePane.getParent().remove(titlePane);
		}
		// A null savedLayout means the layout was never replaced, so there is nothing to restore.
		if (rootPane != null && savedLayout != null) {
			rootPane.setLayout(savedLayout);
			savedLayout = null;
			rootPane.revalidate();
			rootPane.repaint();
		}
	}

	/** Shows or hides the decorations as the window decoration style of the root pane says. */
	public void updateDecorations() {
		JRootPane rootPane = getJComponent();
		// Any style except NONE shows the title pane; a null root pane or NONE removes the
		// decorations.
		if (rootPane != null && rootPane.getWindowDecorationStyle() != JRootPane.NONE) {
			showTitlePane();
		} else {
			removeDecorations();
		}
	}

	protected void removeDecorations() {
		hideTitlePane();
	}

	protected abstract MouseInputListener createMouseInputListener();

	protected abstract JComponent createTitlePane();

	protected abstract LayoutManager createLayoutManager();
}
