package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicSidePaneUI;
import com.jidesoft.swing.SidePaneItem;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Custom UI delegate for BasicSidePaneUI.
 * Handles extra drawing like background painting.
 *
 * @see de.gardarix.cezanne.jide.ui.SidePaneItemPainter
 */
@ReflectionTarget 
@CodeGroup({ "cezanne-jide-common", "cezanne-jide-dock" })

 public class CezanneJideDockingSidePaneUI extends BasicSidePaneUI {

	 /**
	 * Create UI which supports extra item decoration.
	 *
	 * @param c Here, a SidePane
	 * @return The UI
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {

		SidePaneItemPainter.install(c);
		return new CezanneJideDockingSidePaneUI();

	}

	/**
	 * Draw item background (through decorator, if available).
	 * {@inheritDoc}
	 */
	@Override protected void paintItemBackground(SidePaneItem item, Graphics g, Rectangle rect, int position) {

		SidePaneItemPainter p = (SidePaneItemPainter) CezanneUtil.getDecorator(_sidePane);

		if (p != null)
			p.paintItemBackground(g, _sidePane, item, rect, position);
		else
			super.paintItemBackground(item, g, rect, position);

	}

}
