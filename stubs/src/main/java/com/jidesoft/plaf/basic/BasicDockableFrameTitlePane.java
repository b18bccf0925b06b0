/*
 * Stand-in for com.jidesoft.plaf.basic.BasicDockableFrameTitlePane (commercial JIDE Docking Framework,
 * served by no registry here); it has only what the project uses: the title pane's button class and
 * its type.
 */
package com.jidesoft.plaf.basic;

import javax.swing.JButton;
import javax.swing.JComponent;

public class BasicDockableFrameTitlePane extends JComponent {

	/**
	 * A title pane button that does not take the focus; its type tells which action it stands for.
	 */
	public static class NoFocusButton extends JButton {

		private final int type;

		public NoFocusButton(int type) {
			this.type = type;
			setFocusable(false);
		}

		public int getType() {
			return type;
		}
	}
}
