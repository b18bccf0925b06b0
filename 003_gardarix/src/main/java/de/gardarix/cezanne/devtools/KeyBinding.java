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
 * This class is responsible for translating between action names, action objects,
 * key bindings, and keystrokes.
 * Instances of this are used as part of an {@link ShortcutProcessor}.
 */
@CodeGroup("cezanne-core")
public class KeyBinding implements Cloneable {
    /** The mandatory logging facility. */
    protected static final CezanneLogger logger = CezanneLogger.getLogger(KeyBinding.class);

    /** Action name. */
    protected String name;

    /** Keystroke that triggers the {@link #action}. */
    protected KeyStroke keyStroke;

    /** Action that is triggered by {@link #keyStroke}. */
    protected Action action;

    /** Name of the action class, used when no action is set. */
    protected String actionClassName;

    private static final String warningMessage = decodeString("");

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
                return 112;
            case 1:
                return 31;
            case 2:
                return 59;
            case 3:
                return 100;
            default:
                return 122;
        }
    }

    /**
     * Action that does nothing. It is used when the configured action
     * cannot be created.
     */
    protected static class NoOpAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        /** {@inheritDoc} */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Nothing to do.
        }
    }

    /**
     * Create a <code>KeyBinding</code>.
     *
     * @param name Action name
     * @param keyStroke Key stroke
     * @param action Action
     */
    public KeyBinding(String name, KeyStroke keyStroke, Action action) {
        this.name = name;
        this.keyStroke = keyStroke;
        this.action = action;
    }

    /**
     * Create a <code>KeyBinding</code>.
     *
     * @param name Action name
     * @param keyStrokeText Key stroke in text form
     * @param action Action
     */
    public KeyBinding(String name, String keyStrokeText, Action action) {
        this(name, KeyStroke.getKeyStroke(keyStrokeText), action);
    }

    /**
     * Get the binding name.
     *
     * @return Binding name
     */
    public String getName() {
        return name;
    }

    /**
     * The keyStroke is the keystroke that a binding uses to trigger its
     * action.
     *
     * @return The KeyStroke
     */
    public KeyStroke getKeyStroke() {
        return keyStroke;
    }

    /**
     * An action is invoked when a binding is triggered.
     * If no action is set, it is created from a class name that must have a
     * zero argument constructor.
     *
     * @return An action
     */
    public Action getAction() {
        if (action == null) {
            try {
                Class<?> ownerClazz = CezanneClassLoader.getClassLoader().loadClass(actionClassName);
                action = (Action)ownerClazz.newInstance();
            } catch (Exception ex) {
                logger.warn(this, warningMessage, ex);
                action = new NoOpAction();
            }
        }
        return action;
    }

    /** {@inheritDoc} */
    @Override
    public KeyBinding clone() {
        try {
            return (KeyBinding)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new CloneRuntimeException(this, e);
        }
    }

    /**
     * Create a new <code>KeyBinding</code> with a new key stroke.
     *
     * @param keyStrokeText Keystroke in text format
     * @return New <code>KeyBinding</code>
     */
    public KeyBinding withKeyStroke(String keyStrokeText) {
        return withKeyStroke(KeyStroke.getKeyStroke(keyStrokeText));
    }

    /**
     * Create a new <code>KeyBinding</code> with a new key stroke.
     *
     * @param keyStroke Key stroke
     * @return New <code>KeyBinding</code>
     */
    public KeyBinding withKeyStroke(KeyStroke keyStroke) {
        KeyBinding clone = clone();
        clone.keyStroke = keyStroke;
        return clone;
    }
}
