/*
 * A binding handle from a source object's property to a target, which can reapply itself for a new
 * locale and resource bundle.
 */
package de.gardarix.iconbook.binding;

import java.util.Locale;
import java.util.ResourceBundle;

public interface LocalizableBinding<T> extends BindingHandle {
	public void setBinding(Object object, T target, String property);
	
	public T getValue();
	
	public Object getSource();
	
	public boolean applyLocale(Locale locale, ResourceBundle bundle);
}
