/*
 * Stand-in for com.jidesoft.docking.event.DockableFrameListener (commercial JIDE Docking Framework,
 * served by no registry here); it declares only the callbacks the project implements.
 */
package com.jidesoft.docking.event;

import java.util.EventListener;

public interface DockableFrameListener extends EventListener {

	void dockableFrameAutohidden(DockableFrameEvent event);

	void dockableFrameAutohideShowing(DockableFrameEvent event);
}
