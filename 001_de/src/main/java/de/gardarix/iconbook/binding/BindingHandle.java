package de.gardarix.iconbook.binding;

import de.gardarix.cezanne.Refreshable;

/**
 * A binding that can be refreshed; the handles in this package end their binding when refreshed.
 */
public interface BindingHandle extends Refreshable { }
