/*
 * Holds an on/off switch for a logger and calls onEnable or onDisable only when the switch
 * actually changes.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public abstract class ToggleLogger {

    protected CezanneLoggingFacility facility;
    /**
     * Starts false, so a new instance is off and setEnabled(false) on it triggers no callback.
     */
    protected boolean enabled;

    public ToggleLogger(CezanneLoggingFacility facility) {
        this.facility = facility;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled && enabled || !this.enabled && !enabled) {
            return;
        }
        // The field is set before the callback, so isEnabled already reports the new state inside
        // onEnable or onDisable.
        this.enabled = enabled;

        if (this.enabled) {
            onEnable();
        }
        else {
            onDisable();
        }

    }

    protected abstract void onEnable();

    protected abstract void onDisable();

}
