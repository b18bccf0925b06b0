/*
 * Adds a list data listener to a list model when built and removes that same listener on refresh,
 * so the handle owns that one registration.
 */
package de.gardarix.iconbook.binding;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

class ListBinding implements BindingHandle {
	final ListModel listModel;
	final ListDataListener listener;
	final BindingManager2 registry;
	
	ListBinding(BindingManager2 registry, ListModel listModel, ListDataListener listener) {
		this.registry = registry;
		this.listModel = listModel;
		this.listener = listener;
		
		this.listModel.addListDataListener(this.listener);
	}
	
	@Override
	public void refresh() {
		this.listModel.removeListDataListener(this.listener);
	}
}
