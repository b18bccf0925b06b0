/*
 * Declares a binding scope that creates bindings of objects to components by property and key,
 * ties objects to targets, and flushes them.
 */
package de.gardarix.iconbook.binding;

public interface BindingFactory extends BindingScope {
	public <T> BindingTarget<T> createBinding(Object object, T component, String property, String key);
	
	public void bindTo(Object object, Object target, String property, String aspect);
	
	public void flush();
}
