/*
 * Stand-in for com.jidesoft.plaf.basic.ExComboBoxFocusListener (commercial JIDE Grids, served by no
 * registry here); it has only the constructor the project calls, hands focus events on to the wrapped
 * listener and repaints the combo box.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class ExComboBoxFocusListener implements FocusListener {

	protected ExComboBox _comboBox;

	protected FocusListener _listener;

	public ExComboBoxFocusListener(ExComboBox comboBox, FocusListener listener) {
		_comboBox = comboBox;
		_listener = listener;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (_listener != null) {
			_listener.focusGained(e);
		}
		_comboBox.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (_listener != null) {
			_listener.focusLost(e);
		}
		_comboBox.repaint();
	}
}
