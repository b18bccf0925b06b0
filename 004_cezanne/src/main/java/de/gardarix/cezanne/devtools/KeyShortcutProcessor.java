package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.FontTransform;
import de.gardarix.cezanne.util.Notifier;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.KeyEventPostProcessor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;

/**
 * This class is used to register key bindings. <br/>
 * To register key bindings, the key stroke is mapped to a key binding. If a key event occurs while the processor is
 * enabled, the action of the key binding of its key stroke will be executed. Pressing Shift while Ctrl and Alt are
 * held and then typing the sequence within five seconds toggles the processor.
 * 
 */
@CodeGroup("cezanne-core")
public class KeyShortcutProcessor implements KeyEventPostProcessor {

	private static final String enabledProperty = decode("");

	protected Map<KeyStroke, KeyBinding> bindingsByKeyStroke;
	protected Map<String, KeyBinding> bindingsByName;
	protected boolean enabled;
	protected PropertyChangeSupport changeSupport;

	protected String sequence;
	protected long sequenceStartTime;
	protected StringBuffer typedSequence;

	/**
	 * Creates a new key shortcut processor.<br/>
	 * <br/>
	 * 
	 * @param enabled true, if the key shortcut processor is enabled.
	 * @param sequence the sequence that toggles the key shortcuts, or null.
	 */
	public KeyShortcutProcessor(boolean enabled, String sequence) {
		this.enabled = enabled;
		this.sequence = sequence;
		this.bindingsByKeyStroke = new HashMap<KeyStroke, KeyBinding>();
		this.bindingsByName = new HashMap<String, KeyBinding>();
		this.changeSupport = new PropertyChangeSupport(this);
	}

	/**
	 * @return enabled true, if the key shortcuts are enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled set to true to enable key shortcuts.
	 */
	public void setEnabled(boolean enabled) {
		boolean oldValue = this.enabled;
		this.enabled = enabled;
		changeSupport.firePropertyChange(enabledProperty, oldValue, enabled);
	}

	@Override
	public boolean postProcessKeyEvent(KeyEvent event) {
		KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(event);
		if (isEnabled()) {
			/* Find binding for key stroke. */
			KeyBinding binding = bindingsByKeyStroke.get(keyStroke);
			if (binding != null) {
				binding.getAction().actionPerformed(null);
				return true;
			}
		}

		if (sequence != null) {
			/* Start or check the sequence that toggles the key shortcuts. */
			if ((keyStroke.getModifiers() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK))
				== (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK)
				&& keyStroke.getKeyEventType() == KeyEvent.KEY_PRESSED
				&& keyStroke.getKeyCode() == KeyEvent.VK_SHIFT) {
				typedSequence = new StringBuffer();
				sequenceStartTime = System.currentTimeMillis();
				return true;
			}
			if (typedSequence != null && keyStroke.getKeyEventType() == KeyEvent.KEY_TYPED) {
				if ((System.currentTimeMillis() - sequenceStartTime) > 5000) {
					typedSequence = null;
				} else {
					typedSequence.append(keyStroke.getKeyChar());
					if (CezanneStrings.matches(typedSequence.toString(), sequence)) {
						typedSequence = null;
						setEnabled(!isEnabled());
						showStateIndicator();
					}
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Registers a key binding.<br/>
	 * 
	 * <br/>
	 * 
	 * @param binding the key binding to register.
	 */
	public void register(KeyBinding binding) {
		String name = binding.getName();
		unregister(name);
		bindingsByName.put(name, binding);
		bindingsByKeyStroke.put(binding.getKeyStroke(), binding);

	}

	/**
	 * Unregisters the key binding with the given name.<br/>
	 * 
	 * <br/>
	 * 
	 * @param name the name of the key binding
	 * @return the unregistered key binding
	 */
	public KeyBinding unregister(String name) {
		KeyBinding binding = bindingsByName.remove(name);
		if (binding != null) {
			bindingsByKeyStroke.remove(binding.getKeyStroke());
		}
		return binding;
	}

	protected void showStateIndicator() {
		Notifier.show(new FontTransform(null,
			isEnabled() ? FontTransform.Shape.POLYGON_PLUS : FontTransform.Shape.POLYGON_MINUS, 500));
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
				key = 34;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 46;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
