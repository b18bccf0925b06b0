package de.gardarix.cezanne.theme.filter;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * This context object defines the context of a filter process when filtering
 * objects.
 *
 * @param <T> Type of the object to be filtered.
 *
 * @see de.gardarix.cezanne.theme.filter.CezanneColorFilterContext
 * @see de.gardarix.cezanne.theme.filter.CezanneImageFilterContext
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneFilterContext<T> {

    /**
     * Getter for the filtered object.
     *
     * @return the filtered object
     *
     * @see java.awt.Color
     * @see java.awt.Image
     */
    @PrivateAPI
    T getFiltered();
}
