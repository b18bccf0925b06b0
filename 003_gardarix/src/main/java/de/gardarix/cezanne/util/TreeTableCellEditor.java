/*
 * Acts as a table cell editor that never allows editing to start. Each mouse event passed to
 * isCellEditable is recreated with the tree as its source, shifted into the tree's horizontal
 * coordinates, and dispatched to the tree.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;

@CodeGroup("cezanne-util")
public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	/**
	 * For serialization. 
	 */
	private static final long serialVersionUID = 1L;

	protected TreeTable table;
	protected JTree tree;
	protected long lastClickTime;

	public TreeTableCellEditor(TreeTable table, JTree tree) {
		this.table = table;
		this.tree = tree;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		return null;
	}

	@Override
	public Object getCellEditorValue() {
		return null;
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		MouseEvent mouseEvent;
		MouseEvent treeEvent;
		Rectangle cell;
		int clicks;
		int column;
		long now;

		if (event instanceof MouseEvent) {
			mouseEvent = (MouseEvent) event;

			now = System.currentTimeMillis();
			// The click count comes from the gap since the last event seen here, and the event's
			// own count is ignored: events at 1000 and 1250 ms give 2 for the second, while events
			// at 1000 and 1400 ms give 1.
			clicks = ((now - lastClickTime) < 300)? 2 : 1;
			lastClickTime = now;

			// x is shifted by the left edge of the row 0 cell in the view column that shows model
			// column 0, so the tree gets x relative to itself; y is passed unchanged.
			column = table.convertColumnIndexToView(0);
			cell = table.getCellRect(0, column, true);

			treeEvent = new MouseEvent(tree, mouseEvent.getID(), mouseEvent.getWhen(),
					mouseEvent.getModifiers(), mouseEvent.getX() - cell.x, mouseEvent.getY(),
					clicks, mouseEvent.isPopupTrigger());

			tree.dispatchEvent(treeEvent);
		}

		// Returning false keeps the table from starting an edit, so forwarding the event to the
		// tree is the only effect.
		return false;
	}
}
