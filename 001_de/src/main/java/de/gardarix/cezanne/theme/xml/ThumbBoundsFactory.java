package de.gardarix.cezanne.theme.xml;

/**
 * The model a {@link ThemeXmlHandler} fills while it reads a theme document.
 */
public interface ThumbBoundsFactory {
}
