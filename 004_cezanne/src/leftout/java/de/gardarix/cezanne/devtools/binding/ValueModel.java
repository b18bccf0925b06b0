package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.PropertyChangeObservable;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * A ValueModel represents a single value of the type <T>.
 * Changes in this value are announced via the normal property
 * change bean pattern.
 * 
 * @param <T> The type of the value that this ValueModel represents.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public interface ValueModel<T> extends PropertyChangeObservable {
	/**
	 * Returns the value of this ValueModel.
	 * 
	 * @return The value of this ValueModel.
	 */
	@ReflectionTarget
	T getValue();

	/**
	 * Sets the value of this ValueModel.
	 * 
	 * @param value The new value of this ValueModel.
	 */
	@ReflectionTarget
	void setValue(T value);
}
