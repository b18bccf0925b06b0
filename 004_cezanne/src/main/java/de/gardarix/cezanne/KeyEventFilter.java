package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * Notes that the keyboard is in use: after the first key press, focus
 * indicators are to be shown, and the focused component is repainted so
 * that its indicator appears.
 */
@CodeGroup("cezanne-core")
public class KeyEventFilter implements KeyEventPostProcessor {

	/**
	 * The flag is static, so it is shared by all filters; it is set once and never reset here.
	 */
	protected static volatile boolean keyboardUsed;

	@Override
	public boolean postProcessKeyEvent(KeyEvent e) {
		// Only the first press repaints; later presses find the flag already set.
		if (e.getID() == KeyEvent.KEY_PRESSED && !keyboardUsed) {
			keyboardUsed = true;
			Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (focusOwner != null) {
				focusOwner.repaint();
			}
		}
		// Returning false lets the other post processors see the event too.
		return false;
	}
}
