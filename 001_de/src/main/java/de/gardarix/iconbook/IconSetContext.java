/*
 * Holds a localized item, a locale and an optional collection of Icon2 values together for code
 * that needs all three.
 */
package de.gardarix.iconbook;

import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.LocalizedItem;

import java.util.Collection;
import java.util.Locale;

/**
 * Context data for a collection of {@link Icon2} instances with a locale.
 */
public class IconSetContext<T extends Icon2>{

	protected LocalizedItem model;
	protected Locale locale;
	protected Collection<T> series;
	
	public IconSetContext(LocalizedItem model, Locale locale) {
		// Leaves series null until setSeries is called.
		this(model, locale, null);
	}
	public IconSetContext(LocalizedItem model, Locale locale,
			Collection<T> series) {
		this.model = model;
		this.locale = locale;
		this.series = series;
	}
	
	/**
	 * Returns the locale given to the constructor.
	 */
	public Locale copy() {
		return locale;
	}
	
	public LocalizedItem getKey() {
		return model;
	}

	public Collection<T> getSeries() {
		return series;
	}
	
	public void setSeries(Collection<T> series) {
		this.series = series;
	}

}
