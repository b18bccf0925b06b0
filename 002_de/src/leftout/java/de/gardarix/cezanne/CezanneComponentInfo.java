/*
 * Holds one component's color for each ColorUsage, plus a disabled-foreground color and a font,
 * each read and written through paired getters and setters. clear resets all of them to null
 * without reallocating the color array.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneComponentInfo {

	protected Color[] installedColors;

	protected Color installedDisabledForegroundColor;

	protected Font installedFont;

	@PrivateAPI
	public CezanneComponentInfo() {
		// Sized to the number of ColorUsage constants so that every usage ordinal has its own
		// slot, all starting as null.
		this.installedColors = new Color[ColorUsage.values().length];
	}

	@PrivateAPI
	public void clear() {
		// Nulls each slot in place, so the array keeps its length and the ordinal-to-slot mapping
		// stays valid after clearing.
		Arrays.fill(this.installedColors, null);
		this.installedDisabledForegroundColor = null;
		this.installedFont = null;
	}

	@PrivateAPI
	public Color getInstalledColor(final ColorUsage usage) {
		// A null usage throws NullPointerException from ordinal(), and a usage that was never set
		// returns null.
		return this.installedColors[usage.ordinal()];
	}

	@PrivateAPI
	public void setInstalledColor(final ColorUsage usage, final Color color) {
		this.installedColors[usage.ordinal()] = color;
	}

	@PrivateAPI
	public Color getInstalledDisabledForegroundColor() {
		return this.installedDisabledForegroundColor;
	}

	@PrivateAPI
	public void setInstalledDisabledForegroundColor(
			final Color installedDisabledForegroundColor) {
		this.installedDisabledForegroundColor = installedDisabledForegroundColor;
	}

	@PrivateAPI
	public Font getInstalledFont() {
		return this.installedFont;
	}

	@PrivateAPI
	public void setInstalledFont(final Font installedFont) {
		this.installedFont = installedFont;
	}
}
