package de.gardarix.cezanne.config.quality;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Levels of rendering quality, lowest first.
 */
@CodeGroup("cezanne-core")
public enum QualityLevel {
	Off, Low, Medium, High;

	public boolean isAtLeast(QualityLevel level) {
		// Relies on declaration order: Medium.isAtLeast(Low) is true. Inserting a constant shifts
		// every comparison.
		return compareTo(level) >= 0;
	}
}
