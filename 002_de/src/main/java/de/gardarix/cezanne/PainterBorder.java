/*
 * Border with insets fixed at construction whose painting is handed to a painter set later through
 * setPainter. paintBorder picks the path by the painter's runtime type: a CezannePainter paints
 * through the context of the component's Cezanne UI, a PaintPainter paints straight into the
 * graphics, and any other value, including null, paints nothing. Theme and painter are transient,
 * so a deserialized border has no painter and paints nothing.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.painter.PaintPainter;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A border defined in a theme: fixed insets, painted by the theme's painter.
 */
@CodeGroup("cezanne-core")
public class PainterBorder extends AbstractBorder implements UIResource {

	private static final long serialVersionUID = 1L;

	protected final transient CezanneTheme theme;
	protected final Insets insets;
	protected transient Object painter;

	public PainterBorder(CezanneTheme theme, Insets insets) {
		this.theme = theme;
		// Null insets become zero insets, so getBorderInsets never dereferences null.
		this.insets = insets == null ? new Insets(0, 0, 0, 0) : insets;
	}

	public CezanneTheme getTheme() {
		return theme;
	}

	public Object getPainter() {
		return painter;
	}

	public void setPainter(Object painter) {
		this.painter = painter;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		// Copies into the caller's object so that changes to the result never reach this border's
		// own insets.
		i.set(insets.top, insets.left, insets.bottom, insets.right);
		return i;
	}

	/**
	 * Paints the painter into the border area: an image painter through the context of the component's
	 * Cezanne UI, a paint painter directly.
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (painter instanceof CezannePainter && c instanceof JComponent) {
			CezanneUI<?> ui = CezanneUtil.getCezanneUI((JComponent) c);
			CezanneContext<?> context = ui == null ? null : ui.getContext();
			// A component without a Cezanne UI or context gets no painting from an image painter.
			if (context != null) {
				((CezannePainter) painter).paint(context, g, x, y, width, height);
			}
		} else if (painter instanceof PaintPainter) {
			((PaintPainter) painter).paint(g, x, y, width, height);
		}
	}
}
