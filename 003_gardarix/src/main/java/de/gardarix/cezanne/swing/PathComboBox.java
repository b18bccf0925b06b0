package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.util.GuardedComboBox;

import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.plaf.ComboBoxUI;

class PathComboBox extends GuardedComboBox<File> {
	private static final long serialVersionUID = 1L;
	final FileChooserToolBar outer;

	PathComboBox(FileChooserToolBar outer, String componentName, ComboBoxModel model) {
		super(componentName, model);
		this.outer = outer;
		// the super constructor installs the UI before the outer instance is known
		this.setRenderer(outer.new FileCellRenderer());
	}

	@Override
	public void setUI(ComboBoxUI ui){
		super.setUI(ui);
		if (outer != null) {
			this.setRenderer(outer.new FileCellRenderer());
		}
	}

	/** The file chooser bar (004) this combo box belongs to, if it was created for one. */
	FileChooserBar chooserBar;

	PathComboBox(FileChooserBar chooserBar, String componentName, ComboBoxModel model) {
		super(componentName, model);
		this.outer = null;
		this.chooserBar = chooserBar;
		this.setRenderer(chooserBar.new FileCellRenderer());
	}

}
