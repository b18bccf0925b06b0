/*
 * Stand-in for com.jidesoft.plaf.basic.ExComboBoxEditor (commercial JIDE Grids, served by no registry
 * here); it has only the constructor the project calls and hands editing on to the wrapped editor.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

public class ExComboBoxEditor implements ComboBoxEditor {

	protected ComboBoxEditor _editor;

	protected ExComboBox _comboBox;

	public ExComboBoxEditor(ComboBoxEditor editor, ExComboBox comboBox) {
		_editor = editor;
		_comboBox = comboBox;
	}

	@Override
	public Component getEditorComponent() {
		return _editor.getEditorComponent();
	}

	@Override
	public void setItem(Object anObject) {
		_editor.setItem(anObject);
	}

	@Override
	public Object getItem() {
		return _editor.getItem();
	}

	@Override
	public void selectAll() {
		_editor.selectAll();
	}

	@Override
	public void addActionListener(ActionListener l) {
		_editor.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		_editor.removeActionListener(l);
	}
}
