package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.ComponentStyle2;

import java.awt.Graphics;

/**
 * The painter that does nothing.
 */
public class NullPainter implements Painter {

	/** Serialization Version UID. */
	private static final long serialVersionUID = 1L;

	/** Singleton instance */
	public static final Painter INSTANCE = new NullPainter();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(ComponentStyle2<?> owner, Graphics g, int x, int y, int width, int height) {
		// do nothing
	}

	/**
	 * Not supported.
	 * 
	 * @throws UnsupportedOperationException
	 *             always
	 */
	@Override
	public Painter complement() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported.
	 * 
	 * @throws UnsupportedOperationException
	 *             always
	 */
	@Override
	public Painter union(Painter painter) {
		throw new UnsupportedOperationException();
	}
}
