/*
 * Stand-in for com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUIDelegate (commercial JIDE Grids,
 * served by no registry here); it has only the members the project calls or overrides: the header,
 * the renderer pane and the painting of one header cell.
 */
package com.jidesoft.plaf.basic;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class BasicAutoFilterTableHeaderUIDelegate {

	protected JTableHeader _header;

	protected CellRendererPane _rendererPane;

	public BasicAutoFilterTableHeaderUIDelegate(JTableHeader header, CellRendererPane rendererPane) {
		_header = header;
		_rendererPane = rendererPane;
	}

	protected void paintCell(Graphics g, Rectangle cellRect, int column, Object value, boolean isRollover,
			boolean selected, boolean focus) {
		TableColumn tableColumn = _header.getColumnModel().getColumn(column);
		TableCellRenderer renderer = tableColumn.getHeaderRenderer();
		if (renderer == null) {
			renderer = _header.getDefaultRenderer();
		}
		Component component = renderer.getTableCellRendererComponent(_header.getTable(), value, selected, focus,
				-1, column);
		_rendererPane.paintComponent(g, component, _header, cellRect.x, cellRect.y, cellRect.width,
				cellRect.height, true);
	}
}
