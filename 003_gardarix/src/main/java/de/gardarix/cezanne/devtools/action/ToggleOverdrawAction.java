package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JRootPane;

/**
 * Developer action that toggles an overdraw view of the focused window: every opaque component adds a translucent
 * layer over its bounds, so areas painted several times on top of each other show up darker.
 */
@CodeGroup("cezanne-devtools")
public class ToggleOverdrawAction extends OverlayToggleAction {

	private static final long serialVersionUID = 1L;

	protected static final Color LAYER = new Color(0x30FF0000, true);

	@Override
	protected void paintOverlay(final Graphics g, JRootPane rootPane, JComponent overlay) {
		g.setColor(LAYER);
		visit(rootPane.getContentPane(), overlay, (c, r) -> {
			if (c.isOpaque() || (c instanceof JComponent && ((JComponent) c).isOpaque())) {
				g.fillRect(r.x, r.y, r.width, r.height);
			}
		});
	}
}
