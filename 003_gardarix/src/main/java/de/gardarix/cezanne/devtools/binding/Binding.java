package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The way a binding between items can be removed again.
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public interface Binding
{
    /**
     * Unregister all event listeners.
     */
    @PrivateAPI
    void release();
}
