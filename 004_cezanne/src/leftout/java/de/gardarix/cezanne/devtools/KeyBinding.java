package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * This class represents a key binding. A key binding is used to activate an action be pressing a key or key
 * combination.
 * 
 */
@CodeGroup("cezanne-core")
public class KeyBinding implements Cloneable {

	protected static final CezanneLogger logger;
	private static final String logMessage;

	static {
		logMessage = decode("");
		logger = CezanneLogger.getLogger(KeyBinding.class);
	}

	protected String name;
	protected KeyStroke keyStroke;
	protected Action action;
	protected String actionClassName;

	/**
	 * Creates a new key binding.<br/>
	 * <br/>
	 * 
	 * @param name the name
	 * @param keyStroke the key stroke
	 * @param action the action
	 */
	public KeyBinding(String name, KeyStroke keyStroke, Action action) {
		this.name = name;
		this.keyStroke = keyStroke;
		this.action = action;
	}

	/**
	 * Creates a new key binding.<br/>
	 * <br/>
	 * 
	 * @param name the name
	 * @param keyStroke the key stroke
	 * @param action the action
	 */
	public KeyBinding(String name, String keyStroke, Action action) {
		this(name, KeyStroke.getKeyStroke(keyStroke), action);
	}

	/**
	 * Returns the name of the key binding.<br/>
	 * <br/>
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the key stroke of the key binding.<br/>
	 * <br/>
	 * 
	 * @return the keyStroke
	 */
	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	/**
	 * Returns the action of the key binding.<br/>
	 * <br/>
	 * 
	 * @return the action
	 */
	public Action getAction() {
		if (action == null) {
			try {
				ClassLoader cl = CezanneClassLoader.getClassLoader();
				Class<?> cls = cl.loadClass(actionClassName);
				action = (Action) cls.newInstance();
			} catch (Exception e) {
				logger.warn(this, logMessage, e);

				action = new NoOpAction();
			}
		}
		return action;
	}

	@Override
	public KeyBinding clone() {
		try {
			return (KeyBinding) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new CloneRuntimeException(this, e);
		}
	}

	/**
	 * Returns a clone of this object with another key stroke.
	 * 
	 * @param keyStroke the key stroke.
	 * @return a clone with another key stroke.
	 */
	public KeyBinding withKeyStroke(String keyStroke) {
		return withKeyStroke(KeyStroke.getKeyStroke(keyStroke));
	}

	/**
	 * Returns a clone of this object with another key stroke.
	 * 
	 * @param keyStroke the key stroke.
	 * @return a clone with another key stroke.
	 */
	public KeyBinding withKeyStroke(KeyStroke keyStroke) {
		KeyBinding keyBinding = clone();
		keyBinding.keyStroke = keyStroke;
		return keyBinding;
	}

	/**
	 * This action is executed if an action is not instantiable.
	 */
	protected static class NoOpAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		/*
		 * (non-Javadoc)
		 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
		}

	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 1;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 51;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
