/*
 * Stand-in for com.jidesoft.docking.DockingManager (commercial JIDE Docking Framework, served by no
 * registry here); it declares only the members the project calls.
 */
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameListener;

public interface DockingManager {

	void addDockableFrameListener(DockableFrameListener listener);

	void removeDockableFrameListener(DockableFrameListener listener);

	/**
	 * @param side one of SwingConstants.NORTH, SOUTH, EAST, WEST
	 */
	AutoHideContainer getAutoHideContainer(int side);
}
