package de.gardarix.cezanne;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Puts an icon on a button, adapting it to the button if needed.
 */
public interface IconPainter {

	/**
	 * Called with the icon to show and the button that shows it.
	 */
	public void paint(Icon icon, AbstractButton button);
}
