/*
 * Declares what a file chooser view delegate offers its host: primary, secondary, accessory and
 * button panels, actions, directory and selection control, editing state, change listeners, and
 * disposal through ComponentCleaner.Disposable. FileChooserParts works in the other direction. It
 * hands the delegate the chooser, its directory model, panels, actions and listeners, and builds
 * fresh list and details panels for it. RestrictedJVMInternals.resolveDelegate takes such parts
 * and returns null, so that implementation never builds a delegate.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.util.ComponentCleaner;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicDirectoryModel;

@CodeGroup("cezanne-util")
public interface FileChooserUI2 extends ComponentCleaner.Disposable
{
	public interface FileChooserParts
	{
		JFileChooser getFileChooser();
		BasicDirectoryModel getModel();
		JPanel getTopPanel();
		JPanel getBottomPanel();
		boolean isDirectorySelected();
		File getDirectory();
		Action getApproveSelectionAction();
		Action getChangeToParentDirectoryAction();
		Action getNewFolderAction();
		MouseListener getMouseListener(JList<?> list);
		ListSelectionListener getListener();
		/** The list view panel, as the file pane's {@code createList} expects. */
		JPanel createListPanel();
		/** The details view panel, as the file pane's {@code createDetailsView} expects. */
		JPanel createDetailsPanel();
	}
	
	JComponent getPrimaryPanel();
	JComponent getSecondaryPanel();
	void resetState();
	void refresh();
	void setDirectory(File file);
	JPanel getAccessoryPanel();
	Action[] getActions();
	JPanel getButtonPanel();
	void updateSelection(JFileChooser fc, File file);
	void ensureVisible();
	void setMultiSelection(boolean multi);
	void addChangeListener(PropertyChangeListener listener);
	void removeChangeListener(PropertyChangeListener listener);
	boolean isEditing();
	Action getDefaultAction();
	int getListSize();
	int getSelectionCount();
	void setSelectionRange(int a, int b);
	File[] getSelectedFiles();
}
