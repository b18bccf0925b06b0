/*
 * Stand-in for com.jidesoft.action.CommandBar (commercial JIDE Action Framework, served by no registry
 * here); it has only the members the project calls.
 */
package com.jidesoft.action;

import javax.swing.JMenuBar;
import javax.swing.SwingConstants;

public class CommandBar extends JMenuBar {

	protected int _orientation;

	private boolean paintBackground = true;

	public CommandBar() {
		this(SwingConstants.HORIZONTAL);
	}

	public CommandBar(int orientation) {
		_orientation = orientation;
	}

	public int getOrientation() {
		return _orientation;
	}

	public boolean isPaintBackground() {
		return paintBackground;
	}

	public void setPaintBackground(boolean paintBackground) {
		boolean old = this.paintBackground;
		this.paintBackground = paintBackground;
		if (old != paintBackground) {
			repaint();
		}
	}
}
