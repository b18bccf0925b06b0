package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.Notifier;
import de.gardarix.cezanne.util.FontTransform;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.KeyEventPostProcessor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;

/**
 * Instances of this class (and its subclasses) are responsible for
 * executing shortcuts for a component or a complete dialog.
 */
@CodeGroup("cezanne-core")
public class ShortcutProcessor implements KeyEventPostProcessor {

    /**
     * Maps from a {@link KeyStroke} to an instance of {@link KeyBinding}.
     */
    protected Map<KeyStroke, KeyBinding> keyStrokeActions;

    /**
     * Maps from action name to {@link KeyBinding}.
     */
    protected Map<String, KeyBinding> actions;

    /**
     * <code>true</code> when shortcuts are enabled, <code>false</code> otherwise.
     */
    protected boolean enabled;

    /**
     * Support for PropertyChange events.
     */
    protected PropertyChangeSupport propertyChangeSupport;

    /**
     * If specified, a string literal that enables/disables the shortcuts when
     * read from the input.  Otherwise <code>null</code>.
     */
    protected String sequence;

    /**
     * The time in milliseconds when the input of the sequence was started.
     */
    protected long lastKeyTime;

    /**
     * The characters typed since the input of the sequence was started.
     */
    protected StringBuffer typedBuffer;

    private static final String enabledProperty = decodeString("");

    /**
     * Decodes the given string.
     *
     * @param encoded encoded string
     * @return decoded string
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    /**
     * Key used to decode the character at the given position.
     *
     * @param position character position
     * @return key value
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 70;
            case 1:
                return 108;
            case 2:
                return 53;
            case 3:
                return 8;
            default:
                return 69;
        }
    }

    /**
     * Create a <code>ShortcutProcessor</code>.
     *
     * @param enabled <code>true</code> when enabled, <code>false</code> otherwise
     * @param sequence Toggle enable sequence, or <code>null</code>
     */
    public ShortcutProcessor(boolean enabled, String sequence) {
        this.enabled = enabled;
        this.sequence = sequence;
        keyStrokeActions = new HashMap<>();
        actions = new HashMap<>();
        propertyChangeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Determine if the shortcuts are enabled/disabled.
     *
     * @return <code>true</code> when enabled, <code>false</code> otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set the enabled/disabled state of the shortcuts.
     *
     * @param enabled <code>true</code> when enabled, <code>false</code> otherwise
     */
    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        propertyChangeSupport.firePropertyChange(enabledProperty, old, enabled);
    }

    /**
     * Process a key event.
     *
     * @param event Event to process
     * @return <code>true</code> when event consumed, <code>false</code> otherwise
     */
    @Override
    public boolean postProcessKeyEvent(KeyEvent event) {
        KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(event);
        if (isEnabled()) {
            KeyBinding binding = keyStrokeActions.get(keyStroke);
            if (binding != null) {
                binding.getAction().actionPerformed(null);
                return true;
            }
        }
        if (sequence != null) {
            if ((keyStroke.getModifiers() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK)) == (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK) &&
                    keyStroke.getKeyEventType() == KeyEvent.KEY_PRESSED && keyStroke.getKeyCode() == KeyEvent.VK_SHIFT) {
                typedBuffer = new StringBuffer();
                lastKeyTime = System.currentTimeMillis();
                return true;
            } else if (typedBuffer == null) {
                // Ignore events that will do nothing.
            } else if (keyStroke.getKeyEventType() == KeyEvent.KEY_TYPED) {
                if (System.currentTimeMillis() - lastKeyTime > 5000) {
                    typedBuffer = null;
                } else {
                    typedBuffer.append(keyStroke.getKeyChar());
                    if (CezanneStrings.matches(typedBuffer.toString(), sequence)) {
                        typedBuffer = null;
                        setEnabled(!isEnabled()); // toggle
                        showStatusPolygon();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Add a keyBinding/action.
     *
     * @param keyBinding Key binding to add
     */
    public void addAction(KeyBinding keyBinding) {
        String name = keyBinding.getName();
        removeAction(name);
        actions.put(name, keyBinding);
        keyStrokeActions.put(keyBinding.getKeyStroke(), keyBinding);
    }

    /**
     * Get the key binding of an action.
     *
     * @param name Action name
     * @return The key binding, or <code>null</code>
     */
    public KeyBinding getAction(String name) {
        return actions.get(name);
    }

    /**
     * Remove a keyBinding/action.
     *
     * @param name Action name
     * @return Removed key binding, or <code>null</code>
     */
    public KeyBinding removeAction(String name) {
        KeyBinding keyBinding = actions.remove(name);
        if (keyBinding != null) {
            keyStrokeActions.remove(keyBinding.getKeyStroke());
        }
        return keyBinding;
    }

    /**
     * Show a temporary polygon indicating whether the shortcuts are now
     * enabled or disabled.
     */
    protected void showStatusPolygon() {
        Notifier.show(new FontTransform(null, isEnabled()
                ? FontTransform.Shape.POLYGON_PLUS
                : FontTransform.Shape.POLYGON_MINUS, 500));
    }
}
