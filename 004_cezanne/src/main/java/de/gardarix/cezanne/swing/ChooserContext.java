package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.jvm.ChooserView;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Action;
import javax.swing.JFileChooser;

/**
 * What the parts of a file chooser UI (the {@link FileChooserBar}, the
 * {@link de.gardarix.cezanne.jvm.CezanneFilePane}) need from the UI.
 */
@CodeGroup("cezanne-core")
public interface ChooserContext {

	JFileChooser getFileChooser();

	ChooserView getChooserView();

	/**
	 * Creates a UI action that performs the given action; its name, icon and
	 * tool tip come from the UI defaults under the given key.
	 */
	ChooserAction createAction(String key, Action delegate);

	Action getChangeToParentDirectoryAction();

	Action getGoHomeAction();

	/** Whether the roots come from the {@link ChooserView} rather than the file system view. */
	boolean usesCustomRoots();

	/**
	 * Spacing values shared by the chooser parts so that their layouts line up.
	 */
	int getGap();

	int getButtonGap();

	int getLabelWidth();
}
