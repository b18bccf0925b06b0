package de.gardarix.cezanne.color;

import de.gardarix.cezanne.theme.filter.FilteredColor;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

/**
 * Color helpers: parsing and writing colors, conversions between packed ARGB and float AHSB / ARGB components
 * (all components 0..1, alpha first), blending and deriving colors.
 */
@CodeGroup("cezanne-core")
public final class CezanneColorUtil {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private CezanneColorUtil() {
	}

	// --- text

	/**
	 * Parses a color: <code>#RRGGBB</code>, <code>#AARRGGBB</code> (also with <code>0x</code>), <code>r,g,b</code>
	 * or <code>r,g,b,a</code> (0..255), or the name of a constant of {@link Color} (like <code>red</code>).
	 *
	 * @throws IllegalArgumentException if the text is no color
	 */
	public static Color parseColor(String text) {
		if (text == null) {
			throw new IllegalArgumentException();
		}
		String s = text.trim();
		String hex = null;
		if (s.startsWith("#")) {
			hex = s.substring(1);
		} else if (s.startsWith("0x") || s.startsWith("0X")) {
			hex = s.substring(2);
		}
		if (hex != null) {
			// The digits are read as a long so that eight digits above 7FFFFFFF still parse; the
			// cast keeps the low 32 bits.
			long value = Long.parseLong(hex, 16);
			// Up to six digits give an opaque color; more digits carry alpha in the top byte, e.g.
			// "#80FF0000" is red at alpha 128.
			if (hex.length() <= 6) {
				return new Color((int) value);
			}
			return new Color((int) value, true);
		}
		if (s.indexOf(',') >= 0) {
			String[] parts = s.split(",");
			if (parts.length < 3 || parts.length > 4) {
				throw new IllegalArgumentException(text);
			}
			int r = Integer.parseInt(parts[0].trim());
			int g = Integer.parseInt(parts[1].trim());
			int b = Integer.parseInt(parts[2].trim());
			int a = parts.length == 4 ? Integer.parseInt(parts[3].trim()) : 255;
			return new Color(r, g, b, a);
		}
		try {
			// Constant names are lower-cased with the English locale, so "RED" and "Red" both find
			// Color.red, whatever the default locale.
			Field field = Color.class.getField(s.toLowerCase(Locale.ENGLISH));
			// Only static fields of type Color count as color names.
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == Color.class) {
				return (Color) field.get(null);
			}
		} catch (Exception e) {
			// no constant of that name
		}
		throw new IllegalArgumentException(text);
	}

	public static Color decodeColor(String text) {
		return text == null ? null : parseColor(text);
	}

	/**
	 * Writes the color as <code>#RRGGBB</code>, or <code>#AARRGGBB</code> if it is not opaque.
	 */
	public static String encodeColor(Color color) {
		if (color == null) {
			return null;
		}
		if (color.getAlpha() == 255) {
			// Alpha is masked off so that six digits hold just RGB; %06X pads with zeros, e.g.
			// blue gives "#0000FF".
			return String.format("#%06X", Integer.valueOf(color.getRGB() & 0xFFFFFF));
		}
		// Alpha 128 or more makes getRGB negative; %X prints the unsigned bits, e.g. "#80FF0000".
		return String.format("#%08X", Integer.valueOf(color.getRGB()));
	}

	// --- resources

	/**
	 * Returns the color as a {@link UIResource} if asked, otherwise as a plain color.
	 */
	public static Color createColor(Color color, boolean resource) {
		if (color == null) {
			return null;
		}
		// The plain copy keeps alpha and is no UIResource, even if the input was one.
		return resource ? new ColorUIResource(color) : new Color(color.getRGB(), true);
	}

	/**
	 * Returns the color as a {@link UIResource} if the base color is one.
	 */
	public static Color adaptColor(Color color, Color base) {
		return createColor(color, base instanceof UIResource);
	}

	/**
	 * Returns the previous color if the new one has the same value, otherwise the new color as
	 * {@link UIResource} if the previous one was one.
	 */
	public static Color adjustToPrevious(Color color, Color previous) {
		// Keeps the same instance when the value is unchanged.
		if (previous != null && color != null && previous.getRGB() == color.getRGB()) {
			return previous;
		}
		return adaptColor(color, previous);
	}

	/**
	 * Returns the current value of the filtered color as a plain color, detached from its filter.
	 */
	public static Color applyFilter(Color color, FilteredColor filtered) {
		// The color may be null only when a filtered color is given.
		int rgb = filtered != null ? filtered.getRGB() : color.getRGB();
		return new Color(rgb, true);
	}

	// --- components

	public static float clip(float value) {
		return value < 0f ? 0f : value > 1f ? 1f : value;
	}

	public static float[] intToARGB(int argb, float[] result) {
		// The given array is reused if it has room; otherwise a new one is returned.
		if (result == null || result.length < 4) {
			result = new float[4];
		}
		result[0] = ((argb >>> 24) & 0xFF) / 255f;
		result[1] = ((argb >> 16) & 0xFF) / 255f;
		result[2] = ((argb >> 8) & 0xFF) / 255f;
		result[3] = (argb & 0xFF) / 255f;
		return result;
	}

	public static float[] colorToARGB(Color color, float[] result) {
		// A null color reads as 0, transparent black.
		return intToARGB(color == null ? 0 : color.getRGB(), result);
	}

	public static int argbToInt(float[] argb) {
		int a = Math.round(clip(argb[0]) * 255f);
		int r = Math.round(clip(argb[1]) * 255f);
		int g = Math.round(clip(argb[2]) * 255f);
		int b = Math.round(clip(argb[3]) * 255f);
		// Example: {1, 1, 0, 0} gives 0xFFFF0000.
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	public static float[] intToAHSB(int argb, float[] result) {
		if (result == null || result.length < 4) {
			result = new float[4];
		}
		float[] hsb = Color.RGBtoHSB((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, null);
		result[0] = ((argb >>> 24) & 0xFF) / 255f;
		result[1] = hsb[0];
		result[2] = hsb[1];
		result[3] = hsb[2];
		return result;
	}

	public static float[] colorToAHSB(Color color, float[] result) {
		return intToAHSB(color == null ? 0 : color.getRGB(), result);
	}

	public static int ahsbToInt(float alpha, float hue, float saturation, float brightness) {
		// HSBtoRGB always sets alpha to FF, so it is masked and replaced; it uses only the
		// fractional part of the hue.
		int rgb = Color.HSBtoRGB(hue, clip(saturation), clip(brightness)) & 0xFFFFFF;
		return (Math.round(clip(alpha) * 255f) << 24) | rgb;
	}

	public static int ahsbToInt(float[] ahsb) {
		return ahsbToInt(ahsb[0], ahsb[1], ahsb[2], ahsb[3]);
	}

	/**
	 * Blends <code>over</code> with the given opacity over <code>base</code> (both ARGB components); the result is
	 * stored in <code>base</code>.
	 */
	public static float[] blendSourceOver(float[] base, float[] over, float opacity) {
		// Opacity scales the alpha of the upper color; the product is clipped to 0..1.
		float aOver = clip(over[0] * opacity);
		float aBase = base[0];
		// Source-over: an upper alpha of 0.5 on an opaque base gives 1, with each channel half
		// upper and half base.
		float aResult = aOver + aBase * (1f - aOver);
		for (int i = 1; i < 4; i++) {
			float c = over[i] * aOver + base[i] * aBase * (1f - aOver);
			// A result alpha of 0 sets the channels to 0 rather than dividing by zero.
			base[i] = aResult == 0f ? 0f : c / aResult;
		}
		base[0] = aResult;
		return base;
	}

	/**
	 * Derives a color: the opacity, saturation and brightness factors multiply the components of the color, the
	 * hue is added (in turns).
	 */
	public static Color deriveColor(Color color, float opacity, float hue, float saturation, float brightness) {
		if (color == null) {
			return null;
		}
		float[] ahsb = colorToAHSB(color, null);
		float h = ahsb[1] + hue;
		// Wraps the hue into 0..1, e.g. 0.9 + 0.25 gives 0.15 and -0.1 gives 0.9.
		h -= (float) Math.floor(h);
		int argb = ahsbToInt(ahsb[0] * opacity, h, ahsb[2] * saturation, ahsb[3] * brightness);
		// The derived color is a UIResource exactly when the input was one.
		return createColor(new Color(argb, true), color instanceof UIResource);
	}
}
