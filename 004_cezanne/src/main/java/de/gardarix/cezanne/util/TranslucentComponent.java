package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * {@code TranslucentComponent} turns a component semi-transparent.
 * <p>
 * The values for {@code foreground} and {@code background} are translated for painting.
 */
@CodeGroup("cezanne-core")
public class TranslucentComponent extends JComponent {

	private static final long serialVersionUID = 1L;

	protected boolean scaled;
	protected float alpha;



	public TranslucentComponent(boolean scaled, float alpha) {
		super();

		this.scaled = scaled;
		setAlpha(alpha);
		setOpaque(false);
		setFocusable(false);
	}



	/**
	 * Sets the factor applied to the alpha of the painted colors, ranging from 0.0 to 1.0.
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}



	/**
	 * Hides the window containing this component, if any.
	 */
	public void hideWindow() {
		Window window;

		window = SwingUtilities.getWindowAncestor(this);
		if(window != null) {
			window.setVisible(false);
		}
	}



	/**
	 * Returns the specified color with its alpha multiplied by the alpha of this component. If the alpha of
	 * this component is 1.0, the color is returned unchanged.
	 */
	protected Color applyAlpha(Color color) {
		if(alpha == 1.0f) return color;

		int rgb, pixelAlpha;

		rgb = color.getRGB();
		pixelAlpha = (rgb >>> 24);

		pixelAlpha = Math.round((pixelAlpha * alpha)) & 0xFF;
		rgb &= 0xFFFFFF;
		rgb |= pixelAlpha << 24;

		color = new Color(rgb, true);

		return color;
	}

	@Override
	public void paint(Graphics g) {
		Graphics graphics;

		graphics = g.create();
		try {
			if(graphics instanceof Graphics2D) {
				((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}

			super.paint(graphics);// Paint the component itself.

			paintContent(graphics);// Paint the subclass content.
		}
		finally {
			graphics.dispose();
		}
	}



	/**
	 * Paints the content of this component after the component itself has been painted. Does nothing by
	 * default.
	 */
	protected void paintContent(Graphics g) {}

}
