/*
 * Stand-in for com.jidesoft.grid.ContextSensitiveTable (commercial JIDE Grids, served by no registry
 * here); it has only the members the project calls.
 */
package com.jidesoft.grid;

import javax.swing.JTable;

public class ContextSensitiveTable extends JTable {

	private boolean cellRendererManagerEnabled = true;

	public void setCellRendererManagerEnabled(boolean cellRendererManagerEnabled) {
		this.cellRendererManagerEnabled = cellRendererManagerEnabled;
	}
}
