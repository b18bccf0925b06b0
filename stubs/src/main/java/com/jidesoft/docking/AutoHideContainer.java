/*
 * Stand-in for com.jidesoft.docking.AutoHideContainer (commercial JIDE Docking Framework, served by no
 * registry here); it has only the members the project calls: the side pane that holds the items of the
 * auto-hidden frames on one side.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.SidePane;
import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;

import java.awt.Component;

public class AutoHideContainer extends SidePane {

	public AutoHideContainer(int side) {
		super(side);
	}

	public SidePaneItem getSidePaneItem(Component frame) {
		for (SidePaneGroup group : getGroups()) {
			SidePaneItem item = group.getSidePaneItem(frame);
			if (item != null) {
				return item;
			}
		}
		return null;
	}
}
