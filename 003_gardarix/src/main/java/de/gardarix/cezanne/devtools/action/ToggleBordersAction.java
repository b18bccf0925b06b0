package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JRootPane;

/**
 * Developer action that toggles outlines of the bounds of all components of the focused window; the color of an
 * outline changes with the nesting depth.
 */
@CodeGroup("cezanne-devtools")
public class ToggleBordersAction extends OverlayToggleAction {

	private static final long serialVersionUID = 1L;

	protected static final Color[] COLORS = { new Color(0xC0FF0000, true), new Color(0xC000A000, true),
			new Color(0xC00000FF, true), new Color(0xC0FF8000, true), new Color(0xC0A000A0, true) };

	@Override
	protected void paintOverlay(final Graphics g, JRootPane rootPane, final JComponent overlay) {
		visit(rootPane.getContentPane(), overlay, (c, r) -> {
			int depth = 0;
			for (java.awt.Container p = c.getParent(); p != null && p != rootPane; p = p.getParent()) {
				depth++;
			}
			g.setColor(COLORS[depth % COLORS.length]);
			if (r.width > 0 && r.height > 0) {
				g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
			}
		});
	}
}
