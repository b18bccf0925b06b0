/*
 * Stand-in for com.jidesoft.navigation.BreadcrumbBar (commercial JIDE Components, served by no registry
 * here); it has only the members the project calls.
 */
package com.jidesoft.navigation;

import javax.swing.Icon;
import javax.swing.JPanel;

public class BreadcrumbBar extends JPanel {

	private Icon nextIcon;

	private Icon dropDownIcon;

	public Icon getNextIcon() {
		return nextIcon;
	}

	public void setNextIcon(Icon nextIcon) {
		Icon old = this.nextIcon;
		this.nextIcon = nextIcon;
		firePropertyChange("nextIcon", old, nextIcon);
		repaint();
	}

	public Icon getDropDownIcon() {
		return dropDownIcon;
	}

	public void setDropDownIcon(Icon dropDownIcon) {
		Icon old = this.dropDownIcon;
		this.dropDownIcon = dropDownIcon;
		firePropertyChange("dropDownIcon", old, dropDownIcon);
		repaint();
	}
}
