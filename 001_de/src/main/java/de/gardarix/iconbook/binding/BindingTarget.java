package de.gardarix.iconbook.binding;

/**
 * A binding handle tied to a component by type, key and property, whose target value can be read
 * and replaced.
 */
public interface BindingTarget<T> extends BindingHandle {
	public void initialize(T component, String type, String key, Class<?> clazz);
	
	public T getValue();
	
	public String getKey();
	
	public String getProperty();
	
	public Class<?> getType();
	
	public Object getTargetValue();
	
	public void setValue(Object newValue);
}
