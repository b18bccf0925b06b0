/*
 * Holds one mutable static switch, shortCircuit, false until set.
 */
package de.gardarix.cezanne;

/**
 * Shared control flags.
 */
public final class RuntimeState {

	public static boolean shortCircuit;

	private RuntimeState() {
	}
}
