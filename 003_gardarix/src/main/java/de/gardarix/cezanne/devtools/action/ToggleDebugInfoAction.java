package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Developer action that toggles debug information on the focused window: the component under the mouse is
 * outlined and labelled with its class, its name and the class of its UI delegate.
 */
@CodeGroup("cezanne-devtools")
public class ToggleDebugInfoAction extends OverlayToggleAction {

	private static final long serialVersionUID = 1L;

	protected static final Color OUTLINE = new Color(0xE0FF00FF, true);
	protected static final Color LABEL_BACKGROUND = new Color(0xE0FFFFE0, true);

	/** The last mouse location in the coordinates of the root pane, or null. */
	protected Point mouse;

	protected final MouseMotionAdapter tracker = new MouseMotionAdapter() {
		@Override
		public void mouseMoved(MouseEvent e) {
			JRootPane rootPane = SwingUtilities.getRootPane(e.getComponent());
			if (rootPane != null) {
				mouse = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), rootPane);
				rootPane.getGlassPane().repaint();
			}
		}
	};

	@Override
	protected void paintOverlay(Graphics g, JRootPane rootPane, JComponent overlay) {
		installTracker(rootPane.getContentPane());
		if (mouse == null) {
			return;
		}
		Component content = rootPane.getContentPane();
		Point p = SwingUtilities.convertPoint(rootPane, mouse, content);
		Component c = SwingUtilities.getDeepestComponentAt(content, p.x, p.y);
		if (c == null) {
			return;
		}
		Rectangle r = SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), overlay);
		g.setColor(OUTLINE);
		g.drawRect(r.x, r.y, Math.max(0, r.width - 1), Math.max(0, r.height - 1));

		StringBuilder text = new StringBuilder(c.getClass().getName());
		if (c.getName() != null) {
			text.append(" \"").append(c.getName()).append('"');
		}
		if (c instanceof JComponent && ((JComponent) c).getUI() != null) {
			text.append(" / ").append(((JComponent) c).getUI().getClass().getName());
		}
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text.toString()) + 6;
		int h = fm.getHeight() + 2;
		int x = Math.max(0, Math.min(r.x, overlay.getWidth() - w));
		int y = r.y + r.height + h <= overlay.getHeight() ? r.y + r.height : Math.max(0, r.y - h);
		g.setColor(LABEL_BACKGROUND);
		g.fillRect(x, y, w, h);
		g.setColor(Color.BLACK);
		g.drawString(text.toString(), x + 3, y + 1 + fm.getAscent());
	}

	@Override
	protected void overlayRemoved(JRootPane rootPane) {
		removeTracker(rootPane.getContentPane());
		mouse = null;
	}

	/** Removes the mouse tracker from every component of the tree. */
	protected void removeTracker(Component c) {
		c.removeMouseMotionListener(tracker);
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) {
				removeTracker(child);
			}
		}
	}

	/** Adds the mouse tracker to every component of the tree that does not have it yet. */
	protected void installTracker(Component c) {
		boolean present = false;
		for (java.awt.event.MouseMotionListener l : c.getMouseMotionListeners()) {
			present |= l == tracker;
		}
		if (!present) {
			c.addMouseMotionListener(tracker);
		}
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) {
				installTracker(child);
			}
		}
	}
}
