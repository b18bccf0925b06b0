/*
 * Stand-in for com.jidesoft.docking.event.DockableFrameEvent (commercial JIDE Docking Framework,
 * served by no registry here); the project only receives it, so it has just the constructor.
 */
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.awt.AWTEvent;

public class DockableFrameEvent extends AWTEvent {

	public DockableFrameEvent(DockableFrame source, int id) {
		super(source, id);
	}
}
