package de.gardarix.cezanne;

import java.awt.Component;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.JComponent;

import de.gardarix.cezanne.util.log.AbstractLogger;

/**
 * Re-dispatches unconsumed key events that were typed with the Alt modifier
 * to the key bindings of the focused component, using a reflectively loaded
 * key binding processor.
 */
public class KeyBindingPostProcessor implements KeyEventPostProcessor {

	protected static AbstractLogger log;

	protected Method processKeyBindingMethod;
	protected char pendingKeyChar = KeyEvent.CHAR_UNDEFINED;
	protected boolean errorLogged;

	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode("") };
		log = AbstractLogger.getLogger(KeyBindingPostProcessor.class);
	}

	/**
	 * Decodes a string that is stored XOR-encoded with a key repeating every five characters.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 27;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Default constructor.
	 */
	public KeyBindingPostProcessor() {
		try {
			processKeyBindingMethod = JComponent.class.getDeclaredMethod(strings[0], KeyEvent.class, boolean.class);
			processKeyBindingMethod.setAccessible(true);
		} catch (Exception e) {
			log.warn(this, strings[1], e);
			processKeyBindingMethod = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.KeyEventPostProcessor#postProcessKeyEvent(java.awt.event.KeyEvent)
	 */
	@Override
	public boolean postProcessKeyEvent(KeyEvent e) {
		// Sanity checks.
		if (processKeyBindingMethod == null) {
			return false;
		}
		if (e.isConsumed()) {
			return false;
		}

		// Only treat keys typed with the Alt modifier.
		if ((e.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) != KeyEvent.ALT_DOWN_MASK) {
			return false;
		}
		if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
			return false;
		}

		// Only treat pressed and released keys, not types.
		boolean press = (e.getID() == KeyEvent.KEY_PRESSED);
		if (!press && e.getID() != KeyEvent.KEY_RELEASED) {
			return false;
		}

		// Focus on the press-to-release sequence of one key.
		char keyChar = e.getKeyChar();
		if (press) {
			pendingKeyChar = keyChar;
		}
		if (!press || AbstractComponentRenderer.enabled) {
			char previousKeyChar = pendingKeyChar;
			pendingKeyChar = KeyEvent.CHAR_UNDEFINED;
			if (keyChar != previousKeyChar) {
				return false;
			}
		}

		// Find the focused component. Only handle JComponent.
		Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (!(component instanceof JComponent)) {
			return false;
		}
		
		// Make sure we're working with uppercase keycodes here.
		char keyCode = keyChar;
		if (keyCode < 256) {
			keyCode = Character.toUpperCase(keyCode);
		}
		
		// Create a sanitized event that carries all modifiers.
		e = new KeyEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers() | e.getModifiersEx(), keyCode, keyChar, e.getKeyLocation());

		// Process the sanitized key.
		try {
			return (Boolean) processKeyBindingMethod.invoke(component, e, press);
		} catch (Exception ex) {
			if (!errorLogged) {
				errorLogged = true;
				log.warn(this, strings[2], ex);
			}
			return false;
		}
	}
}
