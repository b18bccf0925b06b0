package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JMenuItem;

/**
 * A {@link CezanneUI} of a menu element that styles its accelerator in a region of its own.
 *
 * @param <T> The type of the menu element.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneStylable<T extends JMenuItem> extends CezanneUI<T> {

	/**
	 * May return null. The menu item renderer then builds the accelerator text from the item's key
	 * stroke.
	 */
	CezanneMenuElementAcceleratorUI<T> getAcceleratorUI();

}
