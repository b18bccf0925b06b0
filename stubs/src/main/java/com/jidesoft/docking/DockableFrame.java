/*
 * Stand-in for com.jidesoft.docking.DockableFrame (commercial JIDE Docking Framework, served by no
 * registry here); it has only the members the project calls: a panel with a key that knows its manager.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class DockableFrame extends JPanel {

	protected String _key;

	private DockingManager dockingManager;

	public DockableFrame(String key) {
		super(new BorderLayout());
		_key = key;
		setName(key);
	}

	/**
	 * Always null in this stub; JIDE returns the frame's manager.
	 */
	public DockingManager getDockingManager() {
		return dockingManager;
	}

}
