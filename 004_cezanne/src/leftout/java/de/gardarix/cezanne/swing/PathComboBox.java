/*
 * A combo box of File entries tied to a FileChooserBar.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.util.SafeUIComboBox;

import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.plaf.ComboBoxUI;

class PathComboBox extends SafeUIComboBox<File> {
	private static final long serialVersionUID = 1L;
	final FileChooserBar chooserBar;

	PathComboBox(FileChooserBar chooserBar, String name,
			ComboBoxModel<File> model) {
		super(name, model);

		this.chooserBar = chooserBar;
	}

	public void setUI(ComboBoxUI ui) {
		super.setUI(ui);
		// Set after super.setUI so the bar's renderer is reapplied each time the UI changes.
		setRenderer(this.chooserBar.new FileCellRenderer());
	}
}
