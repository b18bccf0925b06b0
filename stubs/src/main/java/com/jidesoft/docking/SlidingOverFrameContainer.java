/*
 * Stand-in for com.jidesoft.docking.SlidingOverFrameContainer (commercial JIDE Docking Framework, served
 * by no registry here); the project only tests a frame's parent for it, so it has no members of its own.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class SlidingOverFrameContainer extends JPanel {

	public SlidingOverFrameContainer() {
		super(new BorderLayout());
	}
}
