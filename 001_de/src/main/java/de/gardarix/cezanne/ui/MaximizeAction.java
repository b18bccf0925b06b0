/*
 * Maximizes the frame of a title pane window, with its label read from UIManager in the window's
 * locale.
 */
package de.gardarix.cezanne.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 * Maximizes the frame of a window context.
 */
public class MaximizeAction extends AbstractAction {
	private static final long           serialVersionUID = 1L;

	final WindowTitlePaneUI                 window;

	private final static String labelKey = "";

	public MaximizeAction(WindowTitlePaneUI window) {
		super(UIManager.getString(labelKey, window.getRootLocale()));
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		Frame frame = window.getFrame();

		if (frame == null)
			return;
		int state = window.getFrameState();

		// A state of -1 does nothing; otherwise the maximized bits are added to the current state,
		// so NORMAL 0 becomes 6.
		if (state != -1)
			frame.setExtendedState(state | Frame.MAXIMIZED_BOTH);
	}
}
