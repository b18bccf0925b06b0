package de.gardarix.cezanne.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handling of the scroll bar track that the track listener of
 * {@link CezanneScrollBarUI} adds: the thumb is repainted when it is pressed
 * and released, as it is painted in another state while it is dragged.
 */
public class TrackMouseHandler extends MouseAdapter {

	protected final CezanneScrollBarUI ui;

	public TrackMouseHandler(CezanneScrollBarUI ui) {
		this.ui = ui;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		repaintThumb();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		repaintThumb();
	}

	/**
	 * Runs on both press and release, so the thumb is painted in its dragged state and back again.
	 */
	protected void repaintThumb() {
		ui.repaintRegion(null);
	}
}
