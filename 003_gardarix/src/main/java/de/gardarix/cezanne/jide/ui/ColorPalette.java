package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A button UI that paints its button completely itself, so that the button can serve as the icon of another
 * component (the one-touch buttons of JIDE split panes).
 */
@CodeGroup("cezanne-jide")
public interface ColorPalette {

	/** Paints the component (as {@link javax.swing.plaf.ComponentUI#update} does). */
	void update(Graphics g, JComponent c);

}
