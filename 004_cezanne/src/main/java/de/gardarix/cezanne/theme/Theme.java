package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A theme design: a list of entries that override UI defaults, see
 * {@link XmlThemeParser} and {@link UiDefaultsThemeApplier}.
 */
@CodeGroup("cezanne-core")
public class Theme {
	/**
	 * The live list is returned, so callers add and remove entries on the theme itself.
	 */
	protected final List<ThemeEntry> entries = new ArrayList<ThemeEntry>();

	public List<ThemeEntry> getEntries() {
		return entries;
	}

	/**
	 * An entry of a theme, named by the UI defaults key it applies to.
	 */
	public abstract static class ThemeEntry {
		protected String key;

		protected ThemeEntry() {
		}

		protected ThemeEntry(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getName() {
			return key;
		}

		/**
		 * Name and key are the same field; setting the name changes the key.
		 */
		public void setName(String name) {
			this.key = name;
		}
	}

	/**
	 * A color for a UI defaults key.
	 */
	public static class ColorEntry extends ThemeEntry {
		protected Color color;
		/**
		 * A Boolean rather than a boolean, so null can mean "not set", which differs from false.
		 */
		protected Boolean adaptToUiColor;
		protected Object description;

		public ColorEntry() {
		}

		public ColorEntry(String key, Color color) {
			super(key);
			this.color = color;
		}

		public Color getColor() {
			return color;
		}

		public void setColor(Color color) {
			this.color = color;
		}

		public void setColor(String color) {
			// The string is parsed right away; the entry keeps only the resulting Color.
			this.color = CezanneColorUtil.parseColor(color);
		}

		/**
		 * @return whether the color adapts to the UI color, or <code>null</code> if not set
		 */
		public Boolean getAdaptToUiColor() {
			return adaptToUiColor;
		}

		public void setAdaptToUiColor(Boolean adaptToUiColor) {
			this.adaptToUiColor = adaptToUiColor;
		}

		public Object getDescription() {
			return description;
		}

		public void setDescription(Object description) {
			this.description = description;
		}
	}

	/**
	 * A plain value for a UI defaults key.
	 */
	public static class KeyValueEntry extends ThemeEntry {
		protected String value;

		public KeyValueEntry() {
		}

		public KeyValueEntry(String key, String value) {
			super(key);
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Named properties below a UI defaults key.
	 */
	public static class PropertiesEntry extends ThemeEntry {
		/**
		 * A LinkedHashMap, so the properties iterate in the order they were put.
		 */
		protected Map<QName, String> properties = new LinkedHashMap<QName, String>();

		public PropertiesEntry() {
		}

		public PropertiesEntry(String key, Map<QName, String> properties) {
			super(key);
			// The given map is kept, not copied; later changes to it show through this entry.
			this.properties = properties;
		}

		public Map<QName, String> getProperties() {
			return properties;
		}

		public Map<QName, String> getAttributes() {
			// Returns the same map as getProperties.
			return properties;
		}

		public void setProperties(Map<QName, String> properties) {
			this.properties = properties;
		}
	}

	/**
	 * Insertion-ordered, so the keys iterate in the order they were defined.
	 */
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
	protected final de.gardarix.cezanne.StyleRegistry styles = new de.gardarix.cezanne.StyleRegistry();
	protected final de.gardarix.cezanne.UrlResolver resources = new de.gardarix.cezanne.UrlResolver();
	protected final Map<String, Object> variables = new LinkedHashMap<String, Object>();

	/**
	 * @return the values a theme document defines, by key
	 */
	public Map<String, Object> getValues() {
		return values;
	}

	public de.gardarix.cezanne.StyleRegistry getStyles() {
		return styles;
	}

	/**
	 * @return the resolver for the resources (images...) a theme document refers to
	 */
	public de.gardarix.cezanne.UrlResolver getResources() {
		return resources;
	}

	/**
	 * @return the named values (ids) defined while a theme document is read
	 */
	public Map<String, Object> getVariables() {
		return variables;
	}
}
