package de.gardarix.cezanne;

import java.beans.PropertyChangeListener;

/**
 * Reacts to the property changes of the components an {@link EnvironmentManager} watches.
 */
public interface PropertyHandler extends PropertyChangeListener {
}
