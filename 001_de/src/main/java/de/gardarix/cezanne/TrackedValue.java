/*
 * Wraps a scale value for a ComponentStyle2 host together with progress and alpha fractions, each
 * kept within 0..1 by its setter, plus start and end times taken from the host's layout info at
 * construction.
 */
package de.gardarix.cezanne;

import javax.swing.JComponent;

public class TrackedValue<T extends JComponent> {

	protected double scale;
	protected ComponentStyle2<T> host;
	protected DoublePoint timing;
	protected double progress;
	protected double alpha;

	public TrackedValue(double initialValue, ComponentStyle2<T> host) {
		this.scale = initialValue;
		this.host = host;
		progress = 0.0;
		alpha = 0.0;
		// Captured once here; getStartTime reads its x and getEndTime its y, and if it is null
		// both return -1.0.
		timing = this.host.getLayoutInfo();
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		// NaN fails every comparison, so it needs its own test; for example 1.0 is accepted while
		// 1.0001 or -0.1 throws.
		if (Double.isNaN(progress) || progress < 0.0 || progress > 1.0) {
			throw new IllegalArgumentException(strings[1] + progress);
		}
		this.progress = progress;
	}

	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		if (Double.isNaN(alpha) || alpha < 0.0 || alpha > 1.0) {
			throw new IllegalArgumentException(strings[0] + alpha);
		}
		this.alpha = alpha;
	}

	public double getStartTime() {
		if (timing == null) {
			return -1.0;
		}
		double startTime = timing.getXCoord();
		return startTime;
	}

	public double getEndTime() {
		if (timing == null) {
			return -1.0;
		}
		double endTime = timing.getYCoord();
		return endTime;
	}

	public ComponentStyle2<T> getHost() {
		return host;
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		decoded[0] = decode("");
		decoded[1] = decode("");
		strings = decoded;
	}

	/**
	 * XOR-decodes a string constant with a five character key.
	 */
	private static String decode(String encoded) {
		// Each char is XORed with the key entry at its index mod 5, so decoding a decoded string
		// restores it; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 39;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
