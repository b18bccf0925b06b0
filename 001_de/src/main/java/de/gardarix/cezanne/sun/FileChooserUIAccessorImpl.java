/*
 * Adapts FileChooserUIBase to the FilePane.FileChooserUIAccessor interface by forwarding each call
 * to the wrapped chooser UI. Factory methods that need a JFileChooser obtain it through
 * getFileChooser, so the lists, views and listeners they build are made for the chooser the UI
 * currently serves. No state is held besides the chooser reference.
 */
package de.gardarix.cezanne.sun;

import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicDirectoryModel;

import sun.swing.FilePane.FileChooserUIAccessor;

public class FileChooserUIAccessorImpl implements FileChooserUIAccessor {	
	final FileChooserUIBase chooser;
	
	protected FileChooserUIAccessorImpl(final FileChooserUIBase chooser) {
		this.chooser = chooser;
	}
	
	public JFileChooser getFileChooser() {
		return chooser.getFileChooser();
	}

	public BasicDirectoryModel getModel() {
		return chooser.getModel();
	}

	public JPanel createList() {
		return chooser.createList(getFileChooser());
	}

	public JPanel createDetailsView() {
		return chooser.createDetailsView(getFileChooser());
	}

	public boolean isDirectorySelected() {
		return chooser.isDirectorySelected();
	}

	public File getDirectory() {
		return chooser.getDirectory();
	}

	public Action getChangeToParentDirectoryAction() {
		return chooser.getChangeToParentDirectoryAction();
	}

	public Action getApproveSelectionAction() {
		return chooser.getApproveSelectionAction();
	}

	public Action getNewFolderAction() {
		return chooser.getNewFolderAction();
	}

	/**
	 * The given list is passed through together with the current chooser.
	 */
	public MouseListener createDoubleClickListener(JList list) {
		return chooser.createDoubleClickListener(getFileChooser(), list);
	}

	public ListSelectionListener createListSelectionListener() {
		return chooser.createListSelectionListener(getFileChooser());
	}

	public boolean usesShellFolder() {
		// Answers from the chooser's useShellFolder field as it stands at call time, with no value
		// cached here.
		return chooser.useShellFolder;
	}
}
