/*
 * Keeps one shared map from descriptor strings to component bindings, and applies a registered
 * binding to a Swing component by its key. Callers register each binding once and keep the
 * returned key. They later pass that key to apply, which hands the target and an optional data
 * object to the binding's bind method through invoke. The shared instance is created on the first
 * getInstance call.
 */
package de.gardarix;

import java.util.HashMap;

import javax.swing.JComponent;

import unnamed.Log;

public class ActionRegistry {

    protected static ActionRegistry instance;

    /**
     * Keyed by the string from getDescriptor().describe(); the values are ComponentBinding
     * objects, cast back on lookup.
     */
    protected HashMap actions = new HashMap();

    public static boolean trace;

    private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

    public static ActionRegistry getInstance() {
        if (instance == null) {
            instance = new ActionRegistry();
        }
        return instance;
    }

    /**
     * A second binding whose descriptor describes to an already registered string is rejected with
     * IllegalArgumentException rather than overwriting the first. The returned key is what find
     * and apply expect.
     */
    public String register(ComponentBinding action) {
        if (this.actions.containsKey(action.getDescriptor().describe())) {
            throw new IllegalArgumentException(strings[3] + action);
        }
        this.actions.put(action.getDescriptor().describe(), action);
        return action.getDescriptor().describe();
    }

    /**
     * Returns null when nothing is registered under the key.
     */
    public ComponentBinding find(String uid) {
        return (ComponentBinding) this.actions.get(uid);
    }

    /**
     * A null key is rejected before lookup. An unknown key logs a warning and returns the target
     * unchanged, so callers can chain on the result either way.
     */
    public JComponent apply(JComponent target, String uid, Object data) {
        boolean traceEnabled = trace;
        if (uid == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        ComponentBinding action = find(uid);
        if (action != null) {
            invoke(target, action, data);
            if (!traceEnabled) {
                return target;
            }
            DebugConfig.enabled++;
        }
        Log.warn(this, strings[0] + uid + strings[2]);
        return target;
    }

    public JComponent apply(JComponent target, String uid) {
        return apply(target, uid, null);
    }

    /**
     * Single point where apply reaches the binding, so subclasses can wrap or redirect the bind
     * step.
     */
    protected void invoke(JComponent target, ComponentBinding action, Object data) {
        action.bind(target, data);
    }

    // Restores the text of an encoded string constant (XOR with a repeating five-value key).
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }
}
