package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JProgressBar;

/**
 * Paints the progress (the filled part) of a progress bar as a region of its own; for indeterminate
 * progress bars it counts the animation steps.
 */
@CodeGroup("cezanne-core")
public class ProgressBarPainter extends CezanneComponentRegion<CezanneProgressBarUI, JProgressBar> {

	/**
	 * Only counted here: it grows by one per advance and is never reset in this class.
	 */
	protected int animationIndex;

	public ProgressBarPainter(CezanneProgressBarUI ui) {
		super(ui, CezanneSwingRegions.PROGRESS_BAR_PROGRESS);
	}

	/**
	 * Applies the changed style.
	 */
	public void refresh() {
		updateStyle();
	}

	public void setBounds(Rectangle bounds) {
		setRegionBounds(bounds);
	}

	public void paint(Graphics g) {
		// Empty bounds, e.g. with no progress to fill, paint nothing.
		if (getRegionBounds().isEmpty()) {
			return;
		}
		paintRegion(g);
	}

	/**
	 * Moves the animation of an indeterminate progress bar one step on.
	 */
	public void advance() {
		animationIndex++;
	}
}
