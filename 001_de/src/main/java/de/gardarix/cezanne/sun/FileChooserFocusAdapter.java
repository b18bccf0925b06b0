/*
 * Focus listener: each time focus is gained and the owning chooser allows only single selection,
 * the owner's file list selection is cleared.
 */
package de.gardarix.cezanne.sun;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FileChooserFocusAdapter extends FocusAdapter {
	final FileChooserUIBase owner;

	FileChooserFocusAdapter(FileChooserUIBase chooserUI) {
		owner = chooserUI;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (!owner.getFileChooser().isMultiSelectionEnabled()) {
			owner.fileList.clearSelection();
		}
	}
}
