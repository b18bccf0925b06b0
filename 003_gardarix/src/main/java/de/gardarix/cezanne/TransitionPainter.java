package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Paints the transition of a component from one look to another (for example between two states): the old image
 * fades out while the new one fades in.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TransitionPainter {

	protected final CezanneLookAndFeel lookAndFeel;

	/** The length of a transition in milliseconds. */
	protected int duration = 150;

	public TransitionPainter(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	public CezanneLookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * @return The progress (0 to 1) of a transition that started at <code>startMillis</code>.
	 */
	public float getProgress(long startMillis, long nowMillis) {
		// A zero or negative duration finishes the transition at once and avoids dividing by zero.
		if (duration <= 0) {
			return 1f;
		}
		// With the default 150 ms, 75 ms after the start gives 0.5; a clock running backwards
		// gives 0.
		return Math.max(0f, Math.min(1f, (nowMillis - startMillis) / (float) duration));
	}

	/**
	 * Paints the blend of the two images at the given point: <code>from</code> with the opacity
	 * <code>1 - progress</code> and <code>to</code> with the opacity <code>progress</code>.
	 */
	public void paint(Graphics g, Image from, Image to, float progress, int x, int y) {
		// Clamped because AlphaComposite.getInstance accepts only alpha values from 0 to 1.
		float p = Math.max(0f, Math.min(1f, progress));
		if (!(g instanceof Graphics2D)) {
			// Without Graphics2D there is no blending; the image switches at the half.
			Image image = p < 0.5f ? from : to;
			if (image != null) {
				g.drawImage(image, x, y, null);
			}
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		Composite old = g2.getComposite();
		try {
			// An image at full transparency is not drawn.
			if (from != null && p < 1f) {
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f - p));
				g2.drawImage(from, x, y, null);
			}
			if (to != null && p > 0f) {
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, p));
				g2.drawImage(to, x, y, null);
			}
		} finally {
			// The caller gets its composite back even if drawing fails.
			g2.setComposite(old);
		}
	}
}
