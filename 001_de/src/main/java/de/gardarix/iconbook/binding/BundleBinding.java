/*
 * Loads the named ResourceBundle lazily and caches it until the locale changes, then reapplies
 * every registered TextBinding. Bound labels, buttons, window titles, formats and bean properties
 * then show the new language. Lookups fall back to the key itself when the bundle or the entry is
 * missing. Each bind or localize call adds one binding and applies it at once; unlocalize drops
 * bindings by target identity.
 */
package de.gardarix.iconbook.binding;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.beans.PropertyDescriptor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * The resource bundle of one name in the current locale, and the bindings of
 * texts to its entries; the bindings are applied again when the locale
 * changes. A missing bundle or entry gives the key itself.
 */
public class BundleBinding implements LocalizedBindingFactory {

	protected final String bundleName;
	protected Locale locale;
	protected ResourceBundle bundle;
	/**
	 * Kept apart from bundle so that a missing bundle, cached as null, is not looked up again on
	 * every call.
	 */
	protected boolean loaded;
	protected final List<LocalizableBinding<?>> bindings = new ArrayList<LocalizableBinding<?>>();

	public BundleBinding(String bundleName, Locale locale) {
		this.bundleName = bundleName;
		this.locale = locale;
	}

	protected ResourceBundle getResourceBundle() {
		if (!loaded) {
			loaded = true;
			try {
				// A null locale means the JVM default locale at load time.
				bundle = ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale);
			} catch (MissingResourceException e) {
				// Cached as null; getString then returns keys unchanged.
				bundle = null;
			}
		}
		return bundle;
	}

	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
		// Clearing loaded forces refresh to load the bundle of the new locale before the bindings
		// are reapplied.
		loaded = false;
		refresh();
	}

	@Override
	public void refresh() {
		ResourceBundle current = getResourceBundle();
		// Iterates over a copy, so a binding that changes the list while applying cannot break the
		// loop.
		for (LocalizableBinding<?> binding : new ArrayList<LocalizableBinding<?>>(bindings))
			binding.applyLocale(locale, current);
	}

	@Override
	public String getString(String key) {
		ResourceBundle current = getResourceBundle();
		if (key == null || current == null || !current.containsKey(key))
			return key;
		return current.getString(key);
	}

	@Override
	public String translate(String key) {
		return getString(key);
	}

	@Override
	public String getMessage(String key) {
		return getString(key);
	}

	protected <T> LocalizableBinding<T> add(Object object, T target, String property, String key) {
		TextBinding<T> binding = new TextBinding<T>(this, key);
		binding.setBinding(object, target, property);
		bindings.add(binding);
		binding.applyLocale(locale, getResourceBundle());
		return binding;
	}

	@Override
	public BindableText bindText(Object bean, String property) {
		BindableText text = new BindableText();
		// The property name serves as the bundle key, and the text is set through the BindableText
		// "text" property.
		add(bean, text, "text", property);
		return text;
	}

	@Override
	public <T> LocalizableBinding<T> bindTyped(Object object, T component, String property) {
		return add(object, component, property, property);
	}

	@Override
	public <T extends Component> LocalizableBinding<T> bindComponent(Object object, T component) {
		// A component binds by its name as key with no property, so applyLocale picks the setter
		// from the component type.
		return add(object, component, null, component.getName());
	}

	@Override
	public <T> LocalizableBinding<T> bindTypedWithFormat(Object object, T component, String property, String key) {
		return add(object, component, property, key);
	}

	@Override
	public void bindLabel(Object object, Component component) {
		bindComponent(object, component);
	}

	@Override
	public void bindOptions(Object object, Object label, String property) {
		bindTyped(object, label, property);
	}

	@Override
	public void localize(Object object, Component component) {
		bindComponent(object, component);
	}

	@Override
	public void localize(Object object, MessageFormat format, String key) {
		add(object, format, null, key);
	}

	@Override
	public void unlocalize(Object object, Component component) {
		// Compares targets by identity and removes every binding whose target is this component;
		// the source object is not checked.
		for (Iterator<LocalizableBinding<?>> it = bindings.iterator(); it.hasNext();) {
			if (it.next().getValue() == component)
				it.remove();
		}
	}

	/**
	 * Sets the text of a bundle entry on its target: the named property, or
	 * the pattern of a format, the title of a window or the text of a label or
	 * button.
	 */
	static class TextBinding<T> implements LocalizableBinding<T> {

		final BundleBinding factory;
		final String key;
		Object source;
		T target;
		String property;

		TextBinding(BundleBinding factory, String key) {
			this.factory = factory;
			this.key = key;
		}

		@Override
		public void setBinding(Object object, T target, String property) {
			this.source = object;
			this.target = target;
			this.property = property;
		}

		@Override
		public T getValue() {
			return target;
		}

		@Override
		public Object getSource() {
			return source;
		}

		@Override
		public void refresh() {
			applyLocale(factory.locale, factory.getResourceBundle());
		}

		@Override
		public boolean applyLocale(Locale locale, ResourceBundle bundle) {
			// Returns false when there is no text to apply, leaving the target unchanged.
			if (key == null || bundle == null || !bundle.containsKey(key))
				return false;
			String text = bundle.getString(key);
			try {
				// A named property wins; otherwise the target type picks the setter, checked in
				// this order.
				if (property != null)
					new PropertyDescriptor(property, target.getClass()).getWriteMethod().invoke(target, text);
				else if (target instanceof MessageFormat)
					((MessageFormat) target).applyPattern(text);
				else if (target instanceof Frame)
					((Frame) target).setTitle(text);
				else if (target instanceof Dialog)
					((Dialog) target).setTitle(text);
				else if (target instanceof AbstractButton)
					((AbstractButton) target).setText(text);
				else if (target instanceof JLabel)
					((JLabel) target).setText(text);
				else
					return false;
			} catch (Exception e) {
				// Reflection failures, such as a property without a setter, report false instead
				// of propagating.
				return false;
			}
			return true;
		}
	}
}
