package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.jvm.FileChooserUI2;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.Action;

/**
 * A file chooser UI of the look and feel: gives access to the parts of the JDK's file chooser it builds on, and
 * dresses actions (name, icon, tool tip) from the style of the chooser.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ChooserUI {

	/** @return The parts of the JDK's file chooser UI. */
	FileChooserUI2 getFileChooserUI2();

	/**
	 * Sets the values of the given action from the style entries under <code>key</code>.
	 *
	 * @return The action.
	 */
	Action configureAction(String key, Action action);

}
