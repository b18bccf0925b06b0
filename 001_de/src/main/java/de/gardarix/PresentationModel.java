/*
 * Observable contract that also receives action events. It exposes paired getters and setters,
 * each marked UiMarker, for the possible, allowed, enabled, running and visible flags, plus the
 * target object it presents.
 */
package de.gardarix;

import com.jgoodies.binding.beans.Observable;

import de.gardarix.util.integrated.UiMarker;

import java.awt.event.ActionListener;

public interface PresentationModel extends Observable, ActionListener {

    @UiMarker
    public boolean isPossible();

    @UiMarker
    public void setPossible(boolean possible);

    @UiMarker
    public boolean isAllowed();

    @UiMarker
    public void setAllowed(boolean allowed);

    @UiMarker
    public boolean isEnabled();

    @UiMarker
    public void setEnabled(boolean enabled);

    @UiMarker
    public boolean isRunning();

    @UiMarker
    public void setRunning(boolean running);

    @UiMarker
    public boolean isVisible();

    @UiMarker
    public void setVisible(boolean visible);

    public Object getTarget();
}
