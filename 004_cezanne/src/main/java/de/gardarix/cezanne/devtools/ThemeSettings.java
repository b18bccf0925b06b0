package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.cezanne.util.TextValues;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme settings hold a list of theme properties.
 * 
 */
@CodeGroup("cezanne-tools")
public class ThemeSettings {

	private static final String itemsKey = decode("");

	protected transient ThemeSettings parent;
	protected List<ThemeProperty> items;

	/**
	 * Creates a new theme settings.<br/>
	 * <br/>
	 */
	public ThemeSettings() {
		items = new ArrayList<ThemeProperty>();
	}

	/**
	 * @return the parent theme settings
	 */
	public ThemeSettings getParent() {
		return parent;
	}

	/**
	 * @param parent the parent theme settings to set
	 */
	public void setParent(ThemeSettings parent) {
		this.parent = parent;
	}

	/**
	 * @return the theme properties
	 */
	public List<ThemeProperty> getItems() {
		return items;
	}

	@Override
	public String toString() {
		return createSerializer().toString();
	}

	/**
	 * Creates the text field serializer.<br/>
	 * <br/>
	 * 
	 * @return the text field serializer
	 */
	protected FieldStringBuilder createSerializer() {
		FieldStringBuilder serializer = new FieldStringBuilder(this);
		serializer.addField(itemsKey, items);
		return serializer;
	}

	/**
	 * Specifies the property of a theme.
	 * 
	 */
	public static class ThemeProperty {

		private static final String[] keys = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};

		protected int order;
		protected boolean enabled;
		protected String name;
		protected boolean checked;
		protected String description;
		protected TextValues values;

		/**
		 * Creates a new theme property.<br/>
		 * <br/>
		 */
		public ThemeProperty() {
		}

		/**
		 * Creates a new theme property.<br/>
		 * <br/>
		 * 
		 * @param order the value for {@link #order}
		 * @param enabled the value for {@link #enabled}
		 * @param name the value for {@link #name}
		 * @param description the value for {@link #description}
		 * @param checked the value for {@link #checked}
		 * @param value the value text, added to {@link #values}
		 */
		public ThemeProperty(int order, boolean enabled, String name, String description, boolean checked,
			String value) {

			setOrder(order);
			setEnabled(enabled);
			setName(name);
			setDescription(description);
			setChecked(checked);
			setValue(value);
		}

		/**
		 * @return enabled true, if the property is enabled.
		 */
		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * @return checked true, if this property is checked.
		 */
		public boolean isChecked() {
			return checked;
		}

		/**
		 * @return the value of the property in text format
		 */
		public String getValueText() {
			return values.getText();
		}

		/**
		 * @param order the order to set
		 */
		public void setOrder(int order) {
			this.order = order;
		}

		/**
		 * @param enabled the enabled to set
		 */
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @param description the description to set
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * @param checked the checked to set
		 */
		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		/**
		 * @param value the value to set
		 */
		public void setValue(String value) {
			this.values = new TextValues();
			if (value != null) {
				values.getValues().add(value);
			}
		}

		@Override
		public String toString() {
			return createSerializer().toString();
		}

		/**
		 * Creates the text serializer.<br/>
		 * <br/>
		 * 
		 * @return the text serializer
		 */
		protected FieldStringBuilder createSerializer() {
			FieldStringBuilder serializer = new FieldStringBuilder(this);
			serializer.addIntField(keys[3], order);
			serializer.addBooleanField(keys[5], enabled);
			serializer.addStringField(keys[2], name);
			serializer.addStringField(keys[1], description);
			serializer.addBooleanField(keys[0], checked);
			serializer.addField(keys[4], values);
			return serializer;
		}

		@Override
		public int hashCode() {
			int result = HashCodeUtil.seed(ThemeProperty.class);
			result = HashCodeUtil.hash(result, name);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof ThemeProperty)) {
				return false;
			}
			ThemeProperty other = (ThemeProperty) obj;

			/* name */
			if (!CezanneStrings.equals(name, other.name)) {
				return false;
			}

			return true;
		}

		/**
		 * Decodes an obfuscated string literal.
		 */
		private static String decode(String text) {
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 85;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 80;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
