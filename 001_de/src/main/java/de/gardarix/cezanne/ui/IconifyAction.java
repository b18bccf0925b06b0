/*
 * Provides an action that adds the iconified bit to the title pane's frame state and leaves its
 * other bits set. Its label is a UIManager string looked up in the pane's root locale.
 */
package de.gardarix.cezanne.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 * Iconifies the frame of a window context.
 * 
 */
public class IconifyAction extends AbstractAction {
	private static final long           serialVersionUID = 1L;

	final WindowTitlePaneUI                 window;

	private final static String labelKey = decode("");

	/**
	 * XORs each character with a key that cycles through five values by position, then interns the
	 * result.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			int key;

			switch (i % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor
	 * 
	 * @param window The managing window context
	 */
	public IconifyAction(WindowTitlePaneUI window) {
		super(UIManager.getString(labelKey, window.getRootLocale()));
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		Frame frame = window.getFrame();

		if (frame == null)
			return;
		// When the state is -1, the frame is left unchanged. Otherwise the OR keeps the existing
		// bits, so MAXIMIZED_BOTH (6) becomes 7.
		int state = window.getFrameState();

		if (state != -1)
			frame.setExtendedState(state | Frame.ICONIFIED);
	}
}
