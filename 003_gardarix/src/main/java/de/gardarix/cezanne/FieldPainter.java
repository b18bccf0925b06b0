package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Paints the background of text fields and other text components with the layers of their style.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class FieldPainter implements Painter2 {

	@Override
	public <T extends JComponent> boolean paint(Graphics2D graphics, ComponentWrapper<T> wrapper, boolean mirror,
			boolean inner) {
		// Returns false, painting nothing, for components that are not text components or have no
		// context.
		if (!(wrapper.getComponent() instanceof JTextComponent) || wrapper.getContext() == null) {
			return false;
		}
		return paintBackground(graphics, wrapper, inner);
	}

	/**
	 * Paints the style background of the wrapped component in its area, less the component's insets if only the
	 * inner area is asked for.
	 */
	static <T extends JComponent> boolean paintBackground(Graphics2D graphics, ComponentWrapper<T> wrapper,
			boolean inner) {
		// Works on a copy, so the wrapper's bounds stay unchanged.
		Rectangle r = new Rectangle(wrapper.getBounds());
		if (inner) {
			Insets insets = wrapper.getComponent().getInsets();
			r.x += insets.left;
			r.y += insets.top;
			r.width -= insets.left + insets.right;
			r.height -= insets.top + insets.bottom;
		}
		// Insets can use up the area: width 5 with insets of 3 on each side gives -1, and nothing
		// is painted.
		if (r.width <= 0 || r.height <= 0) {
			return false;
		}
		// Refreshed first so a stale style is looked up before painting.
		wrapper.getContext().refresh().paintBackgroundBounds(graphics, r.x, r.y, r.width, r.height);
		return true;
	}

}
