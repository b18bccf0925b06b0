package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

/**
 * An invisible layer over the content of a root pane that follows the size of the root pane and paints the root pane
 * at once while the window is resized natively, so that no stale content shows at the new edges.
 */
@CodeGroup("cezanne-core")
public class ResizeOverlay extends JComponent {

	private static final long serialVersionUID = 1L;

	protected final JRootPane rootPane;

	protected ResizeOverlay(JRootPane rootPane) {
		this.rootPane = rootPane;
		// Neither opaque nor focusable, so it hides no content and never takes keyboard focus.
		setOpaque(false);
		setFocusable(false);
		// Starts at the current root pane size; the listener below keeps it in step.
		setBounds(0, 0, rootPane.getWidth(), rootPane.getHeight());
		rootPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The order matters: resize the overlay, validate so the children are laid out for
				// the new size, then paint synchronously so the new edges show no stale content.
				setBounds(0, 0, ResizeOverlay.this.rootPane.getWidth(), ResizeOverlay.this.rootPane.getHeight());
				ResizeOverlay.this.rootPane.validate();
				ResizeOverlay.this.rootPane.paintImmediately(0, 0, ResizeOverlay.this.rootPane.getWidth(),
						ResizeOverlay.this.rootPane.getHeight());
			}
		});
	}

	/**
	 * Lays an overlay over the root pane unless it has one.
	 */
	public static void addOverlay(JRootPane rootPane) {
		// A null root pane or a missing layered pane leaves nothing to do.
		JLayeredPane layeredPane = rootPane == null ? null : rootPane.getLayeredPane();
		if (layeredPane == null) {
			return;
		}
		// Only the drag layer is searched, because that is where the overlay is added; this stops
		// repeated calls from stacking overlays.
		for (java.awt.Component c : layeredPane.getComponentsInLayer(JLayeredPane.DRAG_LAYER.intValue())) {
			if (c instanceof ResizeOverlay) {
				return;
			}
		}
		layeredPane.add(new ResizeOverlay(rootPane), JLayeredPane.DRAG_LAYER);
	}

	@Override
	public boolean contains(int x, int y) {
		// lets all mouse events through
		return false;
	}

}
