package de.gardarix.cezanne.sun;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Supplies default values for UI lookups; consulted before the standard
 * {@link sun.swing.DefaultLookup} behaviour.
 */
@CodeGroup("cezanne-sun")
public interface DefaultLookupProvider
{
   /**
    * Looks up the default value for the given key.
    * 
    * @param component the component
    * @param ui The component UI
    * @param key The key requested
    * @return The value to the key in the given context, or null to fall back to the
    *         standard lookup.
    */
   Object lookUp(JComponent component, ComponentUI ui, String key);
}
