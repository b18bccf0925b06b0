/*
 * Stand-in for com.jidesoft.docking.event.DockableFrameAdapter (commercial JIDE Docking Framework,
 * served by no registry here); like every listener adapter it ignores the callbacks the project overrides.
 */
package com.jidesoft.docking.event;

public class DockableFrameAdapter implements DockableFrameListener {

	@Override
	public void dockableFrameAutohidden(DockableFrameEvent event) {
	}

	@Override
	public void dockableFrameAutohideShowing(DockableFrameEvent event) {
	}
}
