package de.gardarix.cezanne.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handling of the slider track that the track listener of
 * {@link CezanneSliderUI} adds: the thumb is highlighted while the mouse is over it.
 */
public class SliderTrackListener extends MouseAdapter {

	protected final CezanneSliderUI ui;

	public SliderTrackListener(CezanneSliderUI ui) {
		this.ui = ui;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		ui.updateThumbHover(e.getX(), e.getY());
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving the track always clears the highlight, because no further mouseMoved arrives to
		// do it.
		ui.setThumbHighlight(false);
	}
}
