package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * The view that shows the files of a file chooser, e.g. a
 * {@link FileChooserPanel}. It has a view mode (list or details) and a
 * sub mode within it, and reports changes to property change listeners.
 */
@CodeGroup("cezanne-core")
public interface ChooserView {

	void dispose();

	JComponent getComponent();

	void clearSelection();

	JPanel createList();

	Action[] getActions();

	JPanel createDetailsView();

	void ensureFileIsVisible(JFileChooser chooser, File file);

	void rescanCurrentDirectory();

	void addPropertyChangeListener(PropertyChangeListener pcl);

	void removePropertyChangeListener(PropertyChangeListener pcl);

	int getViewType();

	int getDetailMode();

	void setViewMode(int viewType, int detailMode);

	void fireFileChanged(File f);

	File[] getShellFolders();

	JComponent getCustomComponent();

	void cleanUp();

	void setEnabled(boolean enabled);

	boolean isEnabled();

	Action getNewFolderAction();

	/** Same as {@link #getViewType()}. */
	default int getViewMode() {
		// Follows getViewType, so overriding that one changes both.
		return getViewType();
	}

	/** Same as {@link #getDetailMode()}. */
	default int getViewSubMode() {
		return getDetailMode();
	}

	/** The roots to offer, same as {@link #getShellFolders()}. */
	default File[] getRoots() {
		return getShellFolders();
	}

	/** Whether the view can go to the user's home directory. */
	default boolean isHomeAvailable() {
		// Always true by default. A view without a home directory has to override it.
		return true;
	}

	/** An action that {@link #rescanCurrentDirectory() rescans} the current directory. */
	default Action getRefreshAction() {
		// A new action on each call, with no name or icon set. Each caller gets its own enabled
		// state.
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Rescans when the action runs, not when it is created.
				rescanCurrentDirectory();
			}
		};
	}
}
