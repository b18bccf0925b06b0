/*
 * Stand-in for com.jidesoft.status.LabelStatusBarItem (commercial JIDE Components, served by no registry
 * here); it has only the members the project calls: a status bar panel that shows a label.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelStatusBarItem extends JPanel {

	protected JLabel _label = new JLabel();

	public LabelStatusBarItem() {
		super(new BorderLayout());
		add(_label, BorderLayout.CENTER);
	}

	public Icon getIcon() {
		return _label.getIcon();
	}

	public void setIcon(Icon icon) {
		_label.setIcon(icon);
	}
}
