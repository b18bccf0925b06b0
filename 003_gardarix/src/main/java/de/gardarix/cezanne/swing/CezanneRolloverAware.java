package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.jvm.FileChooserUI2;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.Action;
import javax.swing.JFileChooser;

/**
 * The file chooser UI a {@link FileChooserToolBar} works for: the chooser, its UI and the sizes of the tool bar.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneRolloverAware {

	JFileChooser getFileChooser();

	/**
	 * @return The UI of the file chooser.
	 */
	FileChooserUI2 h();

	/**
	 * @return The width of the path label.
	 */
	int i();

	/**
	 * @return The gap at the ends of the tool bar.
	 */
	int j();

	/**
	 * @return The gap between the buttons of the tool bar.
	 */
	int k();

	/**
	 * @return <code>true</code> if the selected files are the roots of the path list.
	 */
	boolean u();

	Action getChangeToParentDirectoryAction();

	Action getGoHomeAction();

	/**
	 * @return The tool bar action for the given text key that performs the given action.
	 */
	ToolbarAction b(String key, Action action);
}
