package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.util.Transformer;

import java.awt.Graphics;
import java.io.Serializable;

/**
 * A painter draws a component border or background to the graphics.
 */
public interface Painter extends Serializable, Transformer<Painter> {

	/**
	 * Paints the border, the shape or - in general - everything starting at the top-left corner of this component with the
	 * given bounds.
	 * 
	 * @param owner
	 *            the owner component to determine properties such as color
	 * @param gfx
	 *            the graphics context
	 * @param x
	 *            the x-coordinate of the upper-left corner
	 * @param y
	 *            the y-coordinate of the upper-left corner
	 * @param width
	 *            the component width
	 * @param height
	 *            the component height
	 */
	public void paint(ComponentStyle2<?> owner, Graphics gfx, int x, int y, int width, int height);

	/**
	 * Creates a new painter that will draw the 'oposite' shape not drawn by this painter. In particular: the returned painter
	 * will only draw the area not inside the border or shape of this painter. If, for example, this painter paints the outer
	 * border, the complement painter will paint the inner filling.
	 * 
	 * <p>
	 * If complementing a painter is not possible or not implemented, this method must throw an
	 * {@link UnsupportedOperationException}.
	 * 
	 * @return the resulting complement painter
	 * @throws UnsupportedOperationException
	 *             if complementing is not supported
	 */
	public Painter complement();

	/**
	 * Combines this painter with the given one (see {@link #union(Painter)}).
	 */
	public default Painter merge(Painter other) {
		return union(other);
	}

	/**
	 * Combines this painter with the given one: the result paints what the other painter leaves out.
	 */
	public default Painter union(Painter other) {
		return other == null ? this : other.complement();
	}

	@Override
	public default Painter transform(Painter other) {
		return merge(other);
	}

	/**
	 * Paints for a context of the look-and-feel core, as the images of that core call their painters; a painter
	 * that paints for a {@link ComponentStyle2} only has nothing to paint there. Painters of the core implement it.
	 */
	public default void paint(de.gardarix.cezanne.CezanneContext<?> context, Graphics gfx, int x, int y, int width,
			int height) {
	}
}
