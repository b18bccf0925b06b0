/*
 * Adds a change listener to a value model on construction and removes that same listener on
 * refresh, ending the binding.
 */
package de.gardarix.iconbook.binding;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeListener;

class ValueBinding implements BindingHandle {
	final ValueModel valueModel;
	final PropertyChangeListener listener;
	final BindingManager2 registry;
	
	ValueBinding(BindingManager2 registry, ValueModel valueModel, PropertyChangeListener listener) {
		this.registry = registry;
		this.valueModel = valueModel;
		this.listener = listener;
		
		this.valueModel.addValueChangeListener(listener);
	}
	
	@Override
	public void refresh() {
		this.valueModel.removeValueChangeListener(listener);
	}
}
