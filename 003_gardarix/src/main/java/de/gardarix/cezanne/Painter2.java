package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Paints the background of the components of one kind; a {@link PainterChain} asks its painters in turn.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface Painter2 {

	/**
	 * @param graphics the graphics to paint on
	 * @param wrapper the component, its context and the area to paint
	 * @param mirror whether to paint mirrored (right to left)
	 * @param inner whether to paint only the inner area (without the border)
	 * @return whether the painter painted the component
	 */
	<T extends JComponent> boolean paint(Graphics2D graphics, ComponentWrapper<T> wrapper, boolean mirror, boolean inner);

}
