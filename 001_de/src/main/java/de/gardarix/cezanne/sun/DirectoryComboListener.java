/*
 * Keeps the file chooser's current directory in step with whatever item is picked in the shared
 * chooser UI's directory combo box.
 */
package de.gardarix.cezanne.sun;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Acts when DirectoryComboBox has changed the selected item.
 */
public class DirectoryComboListener implements ActionListener {
	final FileChooserUIBase chooser;
	
	protected DirectoryComboListener(final FileChooserUIBase chooser) {
		this.chooser = chooser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    // The cast assumes every combo item is a File; a null selection is passed on unchanged,
	    // and JFileChooser then falls back to its default directory.
	    File f = (File)chooser.directoryComboBox.getSelectedItem();
	    chooser.getFileChooser().setCurrentDirectory(f);
	}
}
