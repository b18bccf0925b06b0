package de.gardarix.cezanne;

/**
 * A rule of a {@link StyleRegistry}: the style applied to the components
 * that match the condition.
 */
public class ThemeBinding {

	protected final Style2 style;

	protected final ValueModelAdapter theme;

	/**
	 * Both fields are final; a binding pairs one style with its condition for good.
	 */
	public ThemeBinding(Style2 style, ValueModelAdapter theme) {
		this.style = style;
		this.theme = theme;
	}

	public Style2 getStyle() {
		return style;
	}

	public ValueModelAdapter getTheme() {
		return theme;
	}
}
