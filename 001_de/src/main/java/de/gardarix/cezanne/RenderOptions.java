/*
 * Holds one mutable static switch, singlePass, false until set.
 */
package de.gardarix.cezanne;

/**
 * Shared control flags.
 */
public final class RenderOptions {

	public static boolean singlePass;

	private RenderOptions() {
	}
}
