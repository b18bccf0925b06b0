package de.gardarix.cezanne.config;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A config setting naming one constant of an enum; unknown text gives the default constant.
 */
@CodeGroup("cezanne-core")
public class EnumConfigProperty<E extends Enum<E>> extends CezanneConfigProperty<String, E> {

	protected final Class<E> type;
	protected final E defaultValue;

	public EnumConfigProperty(CezanneProperty<String> property, Class<E> type, E defaultValue) {
		super(property);
		this.type = type;
		this.defaultValue = defaultValue;
	}

	@Override
	protected E parseValue(String text) {
		if (text != null) {
			for (E e : type.getEnumConstants()) {
				// Matching trims the text and ignores case, e.g. " high " finds High; null or
				// unknown text gives the default.
				if (e.name().equalsIgnoreCase(text.trim())) {
					return e;
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Returns the level (for quality settings).
	 */
	public E getLevel() {
		return getValue();
	}
}
