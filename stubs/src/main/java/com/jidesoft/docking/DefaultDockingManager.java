/*
 * Stand-in for com.jidesoft.docking.DefaultDockingManager (commercial JIDE Docking Framework, served by
 * no registry here); it has only the members the project calls: the frame listeners, one auto-hide
 * container per side and the main panel that leads back to its manager.
 */
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameListener;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public class DefaultDockingManager implements DockingManager {

	protected final EventListenerList _listenerList = new EventListenerList();

	protected final Map<Integer, AutoHideContainer> _autoHideContainers = new HashMap<>();

	@Override
	public void addDockableFrameListener(DockableFrameListener listener) {
		// Stored only, never fired here; JIDE fires them on auto-hide changes.
		_listenerList.add(DockableFrameListener.class, listener);
	}

	@Override
	public void removeDockableFrameListener(DockableFrameListener listener) {
		_listenerList.remove(DockableFrameListener.class, listener);
	}

	@Override
	public AutoHideContainer getAutoHideContainer(int side) {
		return _autoHideContainers.computeIfAbsent(side, AutoHideContainer::new);
	}

	/**
	 * The panel in the middle of the docked frames.
	 */
	public class MainPanel extends JPanel {

		public DockingManager getDockingManager() {
			return DefaultDockingManager.this;
		}
	}
}
