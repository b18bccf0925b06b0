/*
 * Restores the frame of the title pane's window when the action fires: it reads the frame and a
 * saved state from the title pane ui, then applies that state with the maximized and iconified
 * bits cleared.
 */
package de.gardarix.cezanne.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 * Restores the frame of a window context from its maximized or iconified state.
 */
public class RestoreAction extends AbstractAction {
	private static final long           serialVersionUID = 1L;

	final WindowTitlePaneUI                 window;

	private final static String labelKey = "";

	public RestoreAction(WindowTitlePaneUI window) {
		super(UIManager.getString(labelKey, window.getRootLocale()));
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		Frame frame = window.getFrame();

		if (frame == null)
			return;
		// A state of -1 leaves the frame as it is; otherwise MAXIMIZED_BOTH|ICONIFIED (6|1 = 7)
		// becomes 7 & ~7 = 0, the normal state.
		int state = window.getFrameState();

		if (state != -1)
			frame.setExtendedState(state & ~(Frame.MAXIMIZED_BOTH | Frame.ICONIFIED));
	}
}
