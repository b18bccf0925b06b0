package de.gardarix.iconbook.binding;

import java.awt.Component;
import java.util.Locale;

public interface LocalizedBindingFactory extends BindingScope {
	public void setLocale(Locale locale);
	
	public String getString(String key);
	
	public BindableText bindText(Object bean, String property);
	
	public <T> LocalizableBinding<T> bindTyped(Object object, T component, String property);
	
	public <T extends Component> LocalizableBinding<T> bindComponent(Object object, T component);
	
	public <T> LocalizableBinding<T> bindTypedWithFormat(Object object, T component, String property, String key);
	
	public void bindLabel(Object object, Component component);
	
	public void bindOptions(Object object, Object label, String property); 
}
