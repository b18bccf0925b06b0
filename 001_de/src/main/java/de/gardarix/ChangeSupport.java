package de.gardarix;

/**
 * An event delegate that fires property changes.
 */
public interface ChangeSupport extends EventSource {
	/**
	 * Fires a change of the named property from the old to the new value.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue);
}
