/*
 * Stand-in for com.jidesoft.docking.AutoHideContainer (commercial JIDE Docking Framework, served by no
 * registry here); it has only the members the project calls: the side pane that holds the items of the
 * auto-hidden frames on one side. Its callers name the side as a dock side (1 north, 2 south, 4 east,
 * 8 west), which the side pane takes as the SwingConstants side.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.SidePane;
import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;

import java.awt.Component;

import javax.swing.SwingConstants;

public class AutoHideContainer extends SidePane {

	public AutoHideContainer(int side) {
		super(side == 2 ? SwingConstants.SOUTH : side == 4 ? SwingConstants.EAST
				: side == 8 ? SwingConstants.WEST : SwingConstants.NORTH);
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
