/*
 * Stand-in for com.jidesoft.combobox.AbstractComboBox (commercial JIDE Grids, served by no registry
 * here); it has only the members the project calls: a panel holding an editor and a popup button.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class AbstractComboBox extends JPanel {

	protected AbstractButton _popupButton;

	protected ComboBoxEditor _editor;

	protected AbstractComboBox() {
		super(new BorderLayout());
		_popupButton = new JButton();
		add(_popupButton, BorderLayout.EAST);
	}

	public AbstractButton getPopupButton() {
		return _popupButton;
	}

	/**
	 * Null here, as nothing sets the editor; JIDE's combo box returns it.
	 */
	public ComboBoxEditor getEditor() {
		return _editor;
	}

	/**
	 * The panel that edits the value inside the combo box.
	 */
	public abstract static class EditorComponent extends JPanel implements ComboBoxEditor {
	}

	/**
	 * The panel that shows the value when the combo box is not editable.
	 */
	public static class DefaultRendererComponent extends JPanel {
	}
}
