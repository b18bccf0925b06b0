package de.gardarix.cezanne;

import java.awt.KeyEventPostProcessor;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Keystroke post-processor that performs the actions bound to keystrokes.
 */
public class KeyBindingProcessor implements KeyEventPostProcessor {

    /**
     * Map the connects keystroke to actions, if any.
     */
    protected Map<KeyStroke, Action> bindings = new HashMap<KeyStroke, Action>();

    /**
     * Trigger text that activates the switch between active and passive.
     */
    protected String trigger;

    /**
     * Sequence of characters typed so far since the last check for the trigger was performed.
     */
    protected String typed;

    /**
     * <code>true</code> if processing is currently enabled.
     */
    protected boolean enabled;

    /**
     * Mutation support for notification about state changes.
     */
    protected PropertyChangeSupport changeSupport;

    private static final String PROPERTY_NAME = decode("");

    /**
     * Decodes an XOR-encoded string constant.
     * 
     * @param encoded the encoded text
     * @return the decoded text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a new processor that is by default active.
     */
    public KeyBindingProcessor() {
        this(null);
    }

    /**
     * Creates a new processor with the specified trigger keyword. If the trigger parameter is
     * defined, processing is inactive until the specified trigger is entered, which can switch
     * processing on and off. If trigger is <code>null</code>, processing is active by default.
     * 
     * @param trigger toggle trigger keyword, or <code>null</code>.
     */
    public KeyBindingProcessor(String trigger) {
        this.trigger = trigger;
        changeSupport = new PropertyChangeSupport(this);
        enabled = this.trigger == null;
    }

    /**
     * @return <code>true</code> if processing is currently enabled, otherwise <code>false</code>
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Activates or deactives processing of keystrokes.
     * 
     * @param active <code>true</code> to enable, otherwise <code>false</code>
     */
    public void setEnabled(boolean active) {
        boolean tmp = enabled;
        enabled = active;
        changeSupport.firePropertyChange(PROPERTY_NAME, tmp, active);
    }

    /**
     * Registers a listener to be notified when the enabled state changes.
     * 
     * @param listener the listener object
     */
    public void addStateListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean postProcessKeyEvent(KeyEvent e) {
        final KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);

        if (isEnabled()) {
            Action action = bindings.get(stroke);
            if (action != null) {
                action.actionPerformed(null);
            }
        }

        // check for trigger when trigger mode is requested
        if (trigger != null) {
            // only key presses with shift and control held count
            if ((stroke.getModifiers() & (KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK)) !=
            (KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK)) {
                return false;
            }
            if (stroke.getKeyEventType() != KeyEvent.KEY_PRESSED) {
                return false;
            }

            String kchar = String.valueOf((char) stroke.getKeyCode());
            if (typed == null) {
                typed = kchar;
            } else {
                typed = typed + kchar;
                if (typed.length() > trigger.length()) {
                    typed = typed.substring(typed.length() - trigger.length());
                }
            }

            if (typed.equalsIgnoreCase(trigger)) {
                setEnabled(!isEnabled());
                typed = null;
            }
        }

        return false;
    }

    /**
     * Registers a binding for the specified keystroke to the provided action's handler.
     * 
     * @param stroke the keystroke to watch
     * @param action the handler action
     */
    public void bind(KeyStroke stroke, Action action) {
        bindings.put(stroke, action);
    }

    /**
     * Removes any existing binding for the specified keystroke from the handler
     * 
     * @param stroke the keystroke to unbind
     */
    public void unbind(KeyStroke stroke) {
        bindings.remove(stroke);
    }
}
