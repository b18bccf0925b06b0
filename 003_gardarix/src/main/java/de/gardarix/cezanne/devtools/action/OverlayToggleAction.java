package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Base of the developer actions that show a diagnostic overlay on the focused window: the first invocation puts a
 * transparent glass pane on the window's root pane which paints the diagnostics, the next one restores the glass
 * pane that was there before.
 */
@CodeGroup("cezanne-devtools")
public abstract class OverlayToggleAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
		JRootPane rootPane = findRootPane();
		if (rootPane == null) {
			return;
		}
		Component glassPane = rootPane.getGlassPane();
		if (glassPane instanceof Overlay && ((Overlay) glassPane).owner == this) {
			((Overlay) glassPane).restore();
		} else {
			new Overlay(this, rootPane);
		}
	}

	/**
	 * @return the root pane of the focused window, or null if there is none
	 */
	protected JRootPane findRootPane() {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
		if (window instanceof RootPaneContainer) {
			return ((RootPaneContainer) window).getRootPane();
		}
		return window == null ? null : SwingUtilities.getRootPane(window);
	}

	/**
	 * Paints the diagnostics of the overlay.
	 *
	 * @param g the graphics of the overlay, in the coordinates of the root pane
	 * @param rootPane the root pane under the overlay
	 * @param overlay the overlay component
	 */
	protected abstract void paintOverlay(Graphics g, JRootPane rootPane, JComponent overlay);

	/**
	 * Called after the overlay was removed from the root pane; subclasses undo what they installed.
	 *
	 * @param rootPane the root pane
	 */
	protected void overlayRemoved(JRootPane rootPane) {
	}

	/**
	 * Calls the visitor for every visible component below the root (the root included), parents first, with its
	 * bounds converted to the coordinates of {@code target}.
	 */
	protected static void visit(Component root, JComponent target, ComponentVisitor visitor) {
		if (root == null || !root.isVisible() || root == target) {
			return;
		}
		visitor.visit(root, SwingUtilities.convertRectangle(root.getParent(), root.getBounds(), target));
		if (root instanceof java.awt.Container) {
			Component[] children = ((java.awt.Container) root).getComponents();
			for (Component child : children) {
				visit(child, target, visitor);
			}
		}
	}

	/** Called by {@link OverlayToggleAction#visit} for every component. */
	protected interface ComponentVisitor {
		void visit(Component c, java.awt.Rectangle bounds);
	}

	/** The transparent glass pane painting the diagnostics. */
	protected static class Overlay extends JPanel {
		private static final long serialVersionUID = 1L;

		protected final OverlayToggleAction owner;
		protected final JRootPane rootPane;
		protected final Component previousGlassPane;
		protected final boolean previousVisible;

		protected Overlay(OverlayToggleAction owner, JRootPane rootPane) {
			this.owner = owner;
			this.rootPane = rootPane;
			this.previousGlassPane = rootPane.getGlassPane();
			this.previousVisible = previousGlassPane.isVisible();
			setOpaque(false);
			rootPane.setGlassPane(this);
			setVisible(true);
			rootPane.revalidate();
			rootPane.repaint();
		}

		/** Puts back the glass pane that was there before. */
		protected void restore() {
			rootPane.setGlassPane(previousGlassPane);
			previousGlassPane.setVisible(previousVisible);
			owner.overlayRemoved(rootPane);
			rootPane.repaint();
		}

		@Override
		public boolean contains(int x, int y) {
			// let all mouse events through to the components below
			return false;
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics g2 = g.create();
			try {
				owner.paintOverlay(g2, rootPane, this);
			} finally {
				g2.dispose();
			}
		}
	}
}
