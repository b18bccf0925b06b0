/*
 * Turns UI defaults and theme settings into a Theme, then writes that Theme to a file through
 * ThemeWriter. Each property the ParseContext accepts goes to a ValueAdapter chosen by its
 * description string, which must equal the registered class name of Color or FloatFunction. The
 * adapter resolves the value and builds a ThemeEntry. Properties with no adapter, and adapters
 * that return null, add nothing.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.ThemeSettings;
import de.gardarix.cezanne.devtools.ThemeSettings.ThemeProperty;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.cezanne.theme.Theme;
import de.gardarix.cezanne.theme.Theme.ColorEntry;
import de.gardarix.cezanne.theme.Theme.PropertiesEntry;
import de.gardarix.cezanne.theme.Theme.ThemeEntry;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.xml.namespace.QName;

/**
 * Creates a theme based on {@link ThemeSettings}.
 * 
 */
@CodeGroup("cezanne-devtools")
public class ThemeExporter {

	/**
	 * One converter per value type; returning null tells buildTheme to skip the property.
	 */
	protected static abstract class ValueAdapter {

		public abstract ThemeEntry convert(ParseContext ctx, ThemeProperty prop);
		
	}
	
	protected static class ColorAdapter extends ValueAdapter {
		
		public void register(Map<String, ValueAdapter> adapters) {
			adapters.put(Color.class.getName(), this);
		}

		@Override
		public ThemeEntry convert(ParseContext ctx, ThemeProperty prop) {
			String name = prop.getName();
			Color color = (Color) ctx.resolve(prop);
			if(color == null) {
				return null;
			}
			return new ColorEntry(name, color);
		}
		
	}

	protected static class FloatFunctionAdapter extends ValueAdapter {
		
		public void register(Map<String, ValueAdapter> adapters) {
			adapters.put(FloatFunction.class.getName(), this);
		}

		@Override
		public ThemeEntry convert(ParseContext ctx, ThemeProperty prop) {
			String name = prop.getName();
			FloatFunction func = (FloatFunction) ctx.resolve(prop);
			Map<QName, String> values = new HashMap<QName, String>();
			
			for(PropertySpec<?> descr : func.getParameters()) {
				// QName.valueOf accepts either a plain name or one in the {namespace}local form.
				QName qName = QName.valueOf(descr.getName());
				
				// Only Float-typed parameters are written; parameters of other types are left out
				// of the entry.
				if(descr.getValueType() == Float.class) {
					Object value = func.getHeldValue(null, descr.getName());
					values.put(qName, CezanneJavaUtil.formatFloat((Float) value));
				}
			}
			return new PropertiesEntry(name, values);
		}
		
	}
	
	/**
	 * Runs after the initializer of the adapters field even though that field is declared below,
	 * so the map already exists here.
	 */
	public ThemeExporter() {
		new ColorAdapter().register(adapters);
		new FloatFunctionAdapter().register(adapters);
	}
	
	protected Map<String, ValueAdapter> adapters = new HashMap<String, ValueAdapter>();
	
	
	public Theme buildTheme(UIDefaults defaults, ThemeSettings settings) {
		// The context receives the adapter keys, which are the names of the types that have a
		// converter.
		ParseContext ctx = new ParseContext(defaults, settings, adapters.keySet());
		Theme theme = new Theme();
		
		for(ThemeProperty prop : ctx.getProperties()) {
			if(ctx.accepts(prop)) {
				ValueAdapter adapter = adapters.get(prop.getDescription());
				if(adapter != null) {
					ThemeEntry entry = adapter.convert(ctx, prop);
					if(entry != null) {
						theme.getEntries().add(entry);
					}
				}
			}
		}
		
		return theme;
	}

	public void writeTheme(File file, Theme theme) throws IOException {
		try {
			ThemeWriter.getInstance().write(theme, file);
		} catch(Exception e) {
			// Any failure, checked or not, is reported as an IOException that keeps the original
			// as its cause.
			throw new IOException(e);
		}
	}
	
}
