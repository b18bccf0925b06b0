/*
 * Registers a layout model and a component with a Registrable control on construction and, on
 * refresh, registers a null model with it.
 */
package de.gardarix.iconbook.binding;

import de.gardarix.iconbook.Registrable;

import java.awt.Component;

import unnamed.ValueHolder2;

class ComponentBinding implements BindingHandle {
	final Registrable control;
	final ValueHolder2 model;
	final Component component;
	final BindingManager2 registry;
	
	ComponentBinding(BindingManager2 registry, Registrable control, ValueHolder2 model, Component component) {
		this.registry = registry;
		this.control = control;
		this.model = model;
		this.component = component;
		
		this.control.register(this.model);
		this.control.register(this.component);
	}
	
	@Override
	public void refresh() {
		// The cast picks the ValueHolder2 overload of register for the null argument.
		this.control.register((ValueHolder2)null);
	}
}
