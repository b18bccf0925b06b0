package de.gardarix.iconbook.binding;

import de.gardarix.cezanne.Refreshable;

/**
 * A Refreshable group of bindings; BindingManager2 implements it and ends its handles on refresh.
 */
public interface BindingScope extends Refreshable { }
