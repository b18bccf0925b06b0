/*
 * Stand-in for com.jidesoft.plaf.basic.BasicCellSpanTableUIDelegate (commercial JIDE Grids, served by no
 * registry here); the project only calls its constructor, so it holds just the table and renderer pane.
 */
package com.jidesoft.plaf.basic;

import javax.swing.CellRendererPane;
import javax.swing.JTable;

public class BasicCellSpanTableUIDelegate {

	protected JTable _table;

	protected CellRendererPane _rendererPane;

	public BasicCellSpanTableUIDelegate(JTable table, CellRendererPane rendererPane) {
		_table = table;
		_rendererPane = rendererPane;
	}
}
