/*
 * Stand-in for com.jidesoft.plaf.basic.ExComboBoxRenderer (commercial JIDE Grids, served by no registry
 * here); it has only the constructor the project calls and hands rendering on to the wrapped renderer.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ExComboBoxRenderer implements ListCellRenderer {

	protected ListCellRenderer _renderer;

	protected ExComboBox _comboBox;

	public ExComboBoxRenderer(ListCellRenderer renderer, ExComboBox comboBox) {
		_renderer = renderer;
		_comboBox = comboBox;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		return _renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
