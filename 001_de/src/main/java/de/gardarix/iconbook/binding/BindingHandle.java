package de.gardarix.iconbook.binding;

import de.gardarix.Refreshable;

public interface BindingHandle extends Refreshable { }
