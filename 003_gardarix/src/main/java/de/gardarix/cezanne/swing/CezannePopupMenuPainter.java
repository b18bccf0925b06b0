package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;

import javax.swing.JPopupMenu;

/**
 * Paints the content of a popup menu that its menu elements do not cover: the border layer of its style over
 * the popup's bounds.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezannePopupMenuPainter {

	public static final CezannePopupMenuPainter INSTANCE = new CezannePopupMenuPainter();

	public void paint(CezanneUI<JPopupMenu> ui, Graphics g) {
		CezanneContext<JPopupMenu> context = ui.getContext();
		JPopupMenu menu = ui.getJComponent();
		// Paints nothing until the UI has both a context and a menu.
		if (context != null && menu != null) {
			context.paintLayer(PaintLayer.BORDER, g, 0, 0, menu.getWidth(), menu.getHeight());
		}
	}
}
