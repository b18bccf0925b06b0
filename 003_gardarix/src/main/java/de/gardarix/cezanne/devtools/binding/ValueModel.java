package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.PropertyChangeSource;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * The value model describes the minimal interface to which all value models must comply.
 * 
 * @param <T>
 *            Type of value (may be primitive, e.g. <code>String</code>, <code>Double</code>).
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public interface ValueModel<T> extends PropertyChangeSource
{
    /**
     * Return the value.
     * 
     * @return The value.
     */
    @ReflectionTarget
    public T getValue();

    /**
     * Set the value.
     * 
     * @param value
     *            The new value.
     */
    @ReflectionTarget
    public void setValue(final T value);
}
