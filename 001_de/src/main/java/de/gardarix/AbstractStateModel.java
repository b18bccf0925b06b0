/*
 * Holds five boolean flags for an action and reports each change to listeners through the
 * inherited firePropertyChange. Enabled is derived: changing running, possible or allowed
 * recomputes it through updateEnabled, which fires a second event for enabled after the first one.
 * The property names come from a string table built once when the class loads.
 */
package de.gardarix;

import com.jgoodies.binding.beans.Model;

/**
 * Bean that keeps the running, possible, allowed, enabled and visible state
 * and fires property changes when one of them changes.
 */
public abstract class AbstractStateModel extends Model implements ActionModel {

    /** Indicates, that this action is currently running */
    protected boolean running;

    /** Indicates, that this action is currently possible */
    protected boolean possible;

    /** Indicates, that this action is currently allowed */
    protected boolean allowed;

    /** enabled = !running && possible && allowed */
    protected boolean enabled;

    /** Indicates, that this action is visible */
    protected boolean visible;

    public static boolean initialized = false;

    /**
     * Index 0 is the name fired by setRunning, 1 by setEnabled, 2 by setPossible, 3 by setVisible
     * and 4 by setAllowed.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // Each character is XORed with a mask picked by its position modulo 5, so position
                // 7 gets 7 % 5 = 2 and thus mask 101.
                switch (i % 5) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            strings[index] = new String(chars).intern();
        }
    }


    public AbstractStateModel() {
        // Runs before subclass field initializers, so an override of initState must not rely on
        // subclass fields.
        initState();
    }


    /** Called upon construction for initializing the state */
    protected void initState() {
        running = false;
        possible = true;
        allowed = true;
        // Gives true for these defaults; it fires through setEnabled, though no listener can be
        // registered yet during construction.
        updateEnabled();
        visible = true;
    }

    @Override
    public boolean isPossible() {
        return possible;
    }

    @Override
    public void setPossible(boolean flag) {
        boolean oldValue = possible;
        possible = flag;
        firePropertyChange(strings[2], oldValue, flag);
        // Must follow the field update, since updateEnabled reads the new value through
        // isPossible.
        updateEnabled();
    }

    @Override
    public boolean isAllowed() {
        return allowed;
    }

    @Override
    public void setAllowed(boolean flag) {
        boolean oldValue = allowed;
        allowed = flag;
        firePropertyChange(strings[4], oldValue, flag);
        updateEnabled();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean flag) {
        boolean oldValue = enabled;
        // No rule is checked here; the next change of running, possible or allowed overwrites the
        // flag with the derived value.
        enabled = flag;
        firePropertyChange(strings[1], oldValue, flag);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setRunning(boolean isRunning) {
        boolean oldValue = running;
        running = isRunning;
        firePropertyChange(strings[0], oldValue, isRunning);
        updateEnabled();
    }

    protected void updateEnabled() {
        // For example, running false, possible true and allowed false yields false.
        setEnabled(!isRunning() && isPossible() && isAllowed());
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean flag) {
        boolean oldValue = visible;
        visible = flag;
        firePropertyChange(strings[3], oldValue, flag);
    }

    @Override
    public Object getTarget() {
        return getClass().getName();
    }
}
