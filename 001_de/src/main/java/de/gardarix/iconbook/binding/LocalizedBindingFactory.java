package de.gardarix.iconbook.binding;

import java.awt.Component;
import java.text.MessageFormat;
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

	/** Binds the text of the component to the bundle entry named like the component. */
	public void localize(Object object, Component component);

	/** Binds the pattern of the format to the bundle entry of the key. */
	public void localize(Object object, MessageFormat format, String key);

	/** Ends the bindings of the component. */
	public void unlocalize(Object object, Component component);

	/** Returns the bundle entry of the key. */
	public String translate(String key);

	/** Returns the message pattern of the key. */
	public String getMessage(String key);
}
