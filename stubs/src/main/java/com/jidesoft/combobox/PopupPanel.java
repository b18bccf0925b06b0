/*
 * Stand-in for com.jidesoft.combobox.PopupPanel (commercial JIDE Grids, served by no registry here);
 * the project calls no member of its own: it is the panel shown in a combo box popup.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PopupPanel extends JPanel {

	public PopupPanel() {
		super(new BorderLayout());
	}
}
