/*
 * Paints a button's background by handing the wrapper to FieldPainter.paintBackground, but only
 * when the component is an AbstractButton and the wrapper has a style context; otherwise it
 * reports false.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Paints the background of buttons with the layers of their style.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ButtonPainter implements Painter2 {

	@Override
	public <T extends JComponent> boolean paint(Graphics2D graphics, ComponentWrapper<T> wrapper, boolean mirror,
			boolean inner) {
		if (!(wrapper.getComponent() instanceof AbstractButton) || wrapper.getContext() == null) {
			return false;
		}
		// Only the inner flag is passed on; mirror is not used by this painter.
		return FieldPainter.paintBackground(graphics, wrapper, inner);
	}

}
