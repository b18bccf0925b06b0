/*
 * Stand-in for com.jidesoft.plaf.basic.ExComboBoxPopup (commercial JIDE Grids, served by no registry
 * here); it has only the members the project calls: a combo box popup whose list sits in a PopupPanel.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;

import java.awt.BorderLayout;

import javax.swing.plaf.basic.BasicComboPopup;

public class ExComboBoxPopup extends BasicComboPopup {

	protected PopupPanel _popupPanel;

	public ExComboBoxPopup(ExComboBox comboBox) {
		super(comboBox);
	}

	@Override
	protected void configurePopup() {
		super.configurePopup();
		remove(scroller);
		_popupPanel = new PopupPanel();
		_popupPanel.add(scroller, BorderLayout.CENTER);
		add(_popupPanel);
	}

	public PopupPanel getPopupPanel() {
		return _popupPanel;
	}
}
