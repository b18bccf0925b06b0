/*
 * Stand-in for com.jidesoft.status.ResizeStatusBarItem (commercial JIDE Components, served by no registry
 * here); it has only the members the project calls: a status bar panel that shows the resize grip icon.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ResizeStatusBarItem extends JPanel {

	protected JLabel _label = new JLabel();

	public ResizeStatusBarItem() {
		super(new BorderLayout());
		_label.setHorizontalAlignment(SwingConstants.RIGHT);
		_label.setVerticalAlignment(SwingConstants.BOTTOM);
		add(_label, BorderLayout.CENTER);
	}

	public Icon getIcon() {
		return _label.getIcon();
	}

	public void setIcon(Icon icon) {
		_label.setIcon(icon);
	}
}
