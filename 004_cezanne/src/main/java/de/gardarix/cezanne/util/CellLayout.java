package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import net.miginfocom.swing.MigLayout;

/**
 * A grid layout configured by constraint strings: layout constraints, column
 * constraints and row constraints; components are added with their cell
 * constraints as strings.
 */
@CodeGroup("cezanne-util")
public class CellLayout extends MigLayout {
	private static final long serialVersionUID = 1L;

	public CellLayout(String layoutConstraints, String columnConstraints, String rowConstraints) {
		// The three strings are handed to MigLayout as they are, in MigLayout's syntax.
		super(layoutConstraints, columnConstraints, rowConstraints);
	}
}
