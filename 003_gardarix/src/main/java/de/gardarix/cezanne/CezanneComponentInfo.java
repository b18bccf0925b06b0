package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

/**
 * Stores installed colors and font of a component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneComponentInfo {

	protected Color[] installedColors = new Color[ColorUsage.values().length];

	protected Color installedDisabledForegroundColor;

	protected Font installedFont;

	@PrivateAPI
	public CezanneComponentInfo() {
	}

	/**
	 * Clear all values.
	 */
	@PrivateAPI
	public void clear() {
		Arrays.fill(this.installedColors, null);
		this.installedDisabledForegroundColor = null;
		this.installedFont = null;
	}

	/**
	 * @param usage
	 *            The color usage.
	 * @return The installed color for the usage or <code>null</code>.
	 */
	@PrivateAPI
	public Color getInstalledColor(ColorUsage usage) {
		return this.installedColors[usage.ordinal()];
	}

	/**
	 * @param usage
	 *            The color usage.
	 * @param color
	 *            The color to install.
	 */
	@PrivateAPI
	public void setInstalledColor(ColorUsage usage, Color color) {
		this.installedColors[usage.ordinal()] = color;
	}

	/**
	 * @return the disabledForegroundColor
	 */
	@PrivateAPI
	public Color getInstalledDisabledForegroundColor() {
		return this.installedDisabledForegroundColor;
	}

	/**
	 * @param disabledForegroundColor
	 *            the disabledForegroundColor to set
	 */
	@PrivateAPI
	public void setInstalledDisabledForegroundColor(Color disabledForegroundColor) {
		this.installedDisabledForegroundColor = disabledForegroundColor;
	}

	/**
	 * @return the font
	 */
	@PrivateAPI
	public Font getInstalledFont() {
		return this.installedFont;
	}

	/**
	 * @param font
	 *            the font to set
	 */
	@PrivateAPI
	public void setInstalledFont(Font font) {
		this.installedFont = font;
	}
}
