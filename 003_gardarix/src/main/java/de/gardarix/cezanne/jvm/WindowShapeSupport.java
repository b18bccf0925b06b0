package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Window;

/**
 * Window shapes and translucency through the public AWT API (Java 7 and later).
 */
@CodeGroup("cezanne-jvm")
public class WindowShapeSupport {

	/** The kinds of window translucency, as {@link GraphicsDevice.WindowTranslucency} names them. */
	public enum Translucency {
		PERPIXEL_TRANSPARENT(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT),
		TRANSLUCENT(GraphicsDevice.WindowTranslucency.TRANSLUCENT),
		PERPIXEL_TRANSLUCENT(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);

		protected final GraphicsDevice.WindowTranslucency awt;

		private Translucency(GraphicsDevice.WindowTranslucency awt) {
			this.awt = awt;
		}
	}

	/**
	 * @return Whether the default screen supports the kind of translucency.
	 */
	public boolean isSupported(Translucency translucency) {
		// Checked first, since asking a headless environment for its screen device throws.
		if (GraphicsEnvironment.isHeadless()) {
			return false;
		}
		try {
			return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.isWindowTranslucencySupported(translucency.awt);
		} catch (RuntimeException e) {
			// Any runtime failure counts as not supported.
			return false;
		}
	}

	/**
	 * Makes the background of the window opaque or fully transparent (per-pixel translucency).
	 */
	public void setOpaque(Window window, boolean opaque) {
		// A null window, or one already in the requested state, is left as it is.
		if (window == null || window.isOpaque() == opaque) {
			return;
		}
		try {
			Color background = window.getBackground();
			if (background == null) {
				// Without a background, white gives the color channels.
				background = Color.WHITE;
			}
			// Only the alpha changes; an alpha below 255 makes the window non-opaque.
			window.setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(),
					opaque ? 255 : 0));
		} catch (UnsupportedOperationException | java.awt.IllegalComponentStateException e) {
			// decorated windows or screens without translucency stay opaque
		}
	}

	public boolean isOpaque(Window window) {
		// A null window counts as opaque.
		return window == null || window.isOpaque();
	}

	public Shape getShape(Window window) {
		return window == null ? null : window.getShape();
	}

	public void setShape(Window window, Shape shape) {
		if (window == null) {
			return;
		}
		try {
			// A null shape gives the window back its plain shape.
			window.setShape(shape);
		} catch (UnsupportedOperationException | java.awt.IllegalComponentStateException e) {
			// decorated windows or screens without shaped windows keep their shape
		}
	}

}
