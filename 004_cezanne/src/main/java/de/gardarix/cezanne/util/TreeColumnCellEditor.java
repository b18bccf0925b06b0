/*
 * Forwards mouse events from a table's tree column to a JTree, shifting them into the tree's
 * coordinates. isCellEditable does the forwarding and always returns false, so the table never
 * starts an edit. The component and value methods return null.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;

/**
 * Generic cell editor used to forward mouse events for the tree column used in cezanne tables.
 */
@CodeGroup("cezanne-util")
public class TreeColumnCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;



	public TreeColumnCellEditor(TreeTable table, JTree tree) {
		super();
		this.table = table;
		this.tree = tree;
	}



	@Override
	public Component getTableCellEditorComponent(
		JTable table,
		Object value,
		boolean isSelected,
		int row,
		int column) {
		return null;
	}



	@Override
	public Object getCellEditorValue() {
		return null;
	}



	@Override
	public boolean isCellEditable(EventObject anEvent) {
		MouseEvent event, mapped;
		int clicks, modifiers, column, offset;
		long time;

		if(anEvent instanceof MouseEvent) {
			event = (MouseEvent)anEvent;

			// Two clicks within 300 ms count as a double click.
			clicks = 1;
			time = System.currentTimeMillis();
			// The click count is worked out here, not taken from the event: calls at 1000 and 1250
			// ms give 2, while calls at 1000 and 1400 ms give 1.
			if(time - lastClickTime < 300) {
				clicks = 2;
			}
			lastClickTime = time;

			modifiers = event.getModifiers();
			column = table.convertColumnIndexToView(0);
			// Model column 0 is converted to its view position, and x is measured from that
			// column's left edge. A click at table x 130 in a column starting at 100 reaches the
			// tree at x 30, with y unchanged.
			offset = event.getX() - table.getCellRect(0, column, true).x;
			mapped =
				new MouseEvent(
					tree,
					event.getID(),
					event.getWhen(),
					modifiers,
					offset,
					event.getY(),
					clicks,
					event.isPopupTrigger());

			tree.dispatchEvent(mapped);
		}

		return false;
	}



	protected TreeTable table;
	protected JTree tree;
	protected long lastClickTime;

}
