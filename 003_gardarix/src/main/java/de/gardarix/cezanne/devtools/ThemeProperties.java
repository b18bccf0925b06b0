package de.gardarix.cezanne.devtools;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme properties the theme designer offers: the {@link ThemeSettings} of a product, each property with the type
 * of its value.
 */
@CodeGroup("cezanne-tools")
public class ThemeProperties extends ThemeSettings {

	/**
	 * A theme property with the type (the class name) of its value.
	 */
	public static class ThemePropertyEntry extends ThemeSettings.ThemeProperty {

		protected String type;

		public ThemePropertyEntry() {
		}

		public ThemePropertyEntry(int order, boolean enabled, String name, String description, boolean checked,
				String value, String type) {
			super(order, enabled, name, description, checked, value);
			this.type = type;
		}

		/** Copies a plain theme property; its description names the type of its value. */
		public ThemePropertyEntry(ThemeSettings.ThemeProperty property) {
			// Copies field by field; the values object is shared with the source property.
			order = property.order;
			enabled = property.enabled;
			name = property.name;
			description = property.description;
			checked = property.checked;
			values = property.values;
			// The type is taken from the description.
			type = property.description;
		}

		/** @return The class name of the value type, which also groups the properties. */
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		/** @return Same as {@link #getType()}. */
		public String getClassName() {
			return type;
		}
	}

	/**
	 * @return The properties as entries, in their order.
	 */
	public List<ThemePropertyEntry> getEntries() {
		List<ThemePropertyEntry> entries = new ArrayList<ThemePropertyEntry>(items.size());
		for (ThemeSettings.ThemeProperty item : items) {
			// Entries already of this type are returned as they are. Other properties are wrapped
			// in new copies, so setting a type on such a copy does not reach the items.
			entries.add(item instanceof ThemePropertyEntry ? (ThemePropertyEntry) item : new ThemePropertyEntry(item));
		}
		return entries;
	}

	@Override
	public ThemeProperties getParent() {
		// A parent that is no ThemeProperties gives null.
		return parent instanceof ThemeProperties ? (ThemeProperties) parent : null;
	}

}
