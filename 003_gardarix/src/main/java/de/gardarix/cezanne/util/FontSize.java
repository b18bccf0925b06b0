package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A length as written in a theme: absolute (<code>12</code>), a change of a base length (<code>+2</code>,
 * <code>-1.5</code>) or a percentage of it (<code>120%</code>). Font sizes, polygon coordinates and other lengths use
 * it.
 */
@CodeGroup("cezanne-core")
public final class FontSize implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Kind {
		ABSOLUTE, DELTA, PERCENT
	}

	protected final Kind kind;
	protected final double value;

	protected FontSize(Kind kind, double value) {
		this.kind = kind;
		this.value = value;
	}

	public static FontSize of(int size) {
		return new FontSize(Kind.ABSOLUTE, size);
	}

	public static FontSize of(double size) {
		return new FontSize(Kind.ABSOLUTE, size);
	}

	public static FontSize of(String text) {
		return text == null ? null : parse(text);
	}

	/**
	 * Parses a length.
	 *
	 * @throws NumberFormatException if the text is no length
	 */
	public static FontSize parse(String text) {
		String s = text.trim();
		// The percent sign is checked before the sign, so "+20%" is a percentage of 20 rather than
		// a delta.
		if (s.endsWith("%")) {
			return new FontSize(Kind.PERCENT, Double.parseDouble(s.substring(0, s.length() - 1).trim()));
		}
		// A leading sign marks a change of the base. For example, "-1.5" applied to 12 gives 10.5.
		if (s.startsWith("+") || s.startsWith("-")) {
			return new FontSize(Kind.DELTA, Double.parseDouble(s));
		}
		return new FontSize(Kind.ABSOLUTE, Double.parseDouble(s));
	}

	public Kind getKind() {
		return kind;
	}

	public double getValue() {
		return value;
	}

	public boolean isAbsolute() {
		return kind == Kind.ABSOLUTE;
	}

	/**
	 * @return Whether the length counts from the far end of its range (a change of the base length).
	 */
	public boolean isUnbounded() {
		return kind == Kind.DELTA;
	}

	/**
	 * @return This length applied to the given base length.
	 */
	public double apply(double base) {
		switch (kind) {
			case DELTA:
				return base + value;
			case PERCENT:
				// For example, 120% of 10 is 12.
				return base * value / 100.0;
			default:
				return value;
		}
	}

	/**
	 * @return This length in whole pixels against the given base length.
	 */
	public int toPixels(double base) {
		long pixels = Math.round(apply(base));
		// Clamps to the int range, since Math.round of a double yields a long.
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, pixels));
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FontSize)) {
			return false;
		}
		FontSize other = (FontSize) obj;
		// Double.compare keeps NaN equal to itself and tells 0.0 from -0.0, matching hashCode.
		return kind == other.kind && Double.compare(value, other.value) == 0;
	}

	@Override
	public int hashCode() {
		return kind.hashCode() * 31 + Double.valueOf(value).hashCode();
	}

	@Override
	public String toString() {
		// Whole numbers print without a fraction, so parse("12.0") prints as 12.
		String number = value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
		switch (kind) {
			case DELTA:
				return value >= 0 ? "+" + number : number;
			case PERCENT:
				return number + "%";
			default:
				return number;
		}
	}

}
