/*
 * Two mutable static int counters, both starting at zero.
 */
package de.gardarix.iconbook.view;

public class ViewState {

	public static int counter;

	public static int sharedCounter;
}
