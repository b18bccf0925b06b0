package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeListener;

/**
 * Declares that a type accepts {@link PropertyChangeListener}s through two corresponding methods.
 */
@CodeGroup("cezanne-util")
public interface PropertyChangeSource {

    /**
     * Adds a {@link PropertyChangeListener}.
     *
     * @param listener the {@link PropertyChangeListener} to be added
     */
    @ReflectionTarget
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a registered {@link PropertyChangeListener}.
     *
     * @param listener the {@link PropertyChangeListener} to be removed
     */
    @ReflectionTarget
    void removePropertyChangeListener(PropertyChangeListener listener);

}
