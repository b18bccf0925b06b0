/*
 * Converts between a color and hex text for a binding, ignoring the intermediate value in both
 * directions and passing null through.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;

/**
 * Converts a color to a hex string <code>#RRGGBB</code> (<code>#AARRGGBB</code> if it is not opaque) and back.
 */
@CodeGroup("cezanne-devtools")
public class ColorToHexConverter implements Converter<Color, String> {

	@Override
	public String convert(Color source, String intermediate) {
		if (source == null) {
			return null;
		}
		// The alpha byte is written only when the color is not opaque.
		if (source.getAlpha() == 255) {
			return String.format("#%06X", Integer.valueOf(source.getRGB() & 0xFFFFFF));
		}
		return String.format("#%08X", Integer.valueOf(source.getRGB()));
	}

	@Override
	public Color convertBack(Color intermediate, String target) {
		if (target == null) {
			return null;
		}
		String hex = target.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		if (hex.isEmpty()) {
			return null;
		}
		// Text with non-hex characters, such as a 0x prefix, makes parseLong throw
		// NumberFormatException.
		long value = Long.parseLong(hex, 16);
		// Up to six digits are read as opaque RGB, so #F00 gives green 0x0F rather than red. Seven
		// or eight digits carry alpha in the top byte, so #80FF0000 is red with alpha 0x80.
		if (hex.length() <= 6) {
			return new Color((int) value);
		}
		return new Color((int) value, true);
	}

}
