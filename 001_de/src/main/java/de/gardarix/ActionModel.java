package de.gardarix;

import java.awt.event.ActionListener;

/**
 * An action with a running, possible, allowed, enabled and visible state.
 */
public interface ActionModel extends ActionListener, PresentationModel {

    boolean isPossible();

    void setPossible(boolean flag);

    boolean isAllowed();

    void setAllowed(boolean flag);

    /**
     * Enabled is a state of its own, which implementations may derive from possible, allowed and
     * running.
     */
    boolean isEnabled();

    void setEnabled(boolean flag);

    boolean isRunning();

    void setRunning(boolean isRunning);

    boolean isVisible();

    void setVisible(boolean flag);

    Object getTarget();
}
