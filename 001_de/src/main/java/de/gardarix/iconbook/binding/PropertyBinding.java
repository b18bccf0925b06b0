/*
 * Connects a source bean property to a target property through PropertyConnector2 with an optional
 * converter, and releases the connector on refresh.
 */
package de.gardarix.iconbook.binding;

import de.gardarix.PropertyConnector2;
import de.gardarix.ValueConverter;

class PropertyBinding implements BindingHandle {
	private PropertyConnector2 connector;
	
	final Object source;
	final String sourceProperty;
	final Object target;
	final String targetProperty;
	final ValueConverter converter;
	final BindingManager2 registry;
	
	PropertyBinding(BindingManager2 registry, Object source, String sourceProperty, Object target, String targetProperty, ValueConverter converter) {
		this.registry = registry;
		this.source = source;
		this.sourceProperty = sourceProperty;
		this.target = target;
		this.targetProperty = targetProperty;
		this.converter = converter;
		
		this.connector = new PropertyConnector2(source, sourceProperty, target, targetProperty, converter);
		// update runs once during construction, so the connector acts on the current values before
		// any later change arrives.
		this.connector.update();
	}
	
	@Override
	public void refresh() {
		this.connector.release();
	}
}
