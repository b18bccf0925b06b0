/*
 * Connects CellRendererBase to Swing's TableCellRenderer. Each call stores the table, value,
 * position and selection state in the EditableTableCell and then runs the shared render path.
 * updateCell picks a delegate renderer: the value, if it is a TableCellRenderer, otherwise the
 * header default for column -1 or the table's default Object renderer. It stores the delegate's
 * component in the cell. When the table returns this adapter as its default, the default of a
 * newly created JTable is used instead.
 */
package unnamed;

import de.gardarix.Counters;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TableCellRendererAdapter extends CellRendererBase implements TableCellRenderer {
	public TableCellRendererAdapter() {
		super();
	}
	
	public TableCellRendererAdapter(RendererCallback pending) {
		super(pending);
	}

	@Override
	protected EditableCellInfo createCellInfo() {
		return new EditableTableCell();
	}
	
	protected EditableTableCell getTableCell() {
		// Safe only while createCellInfo returns an EditableTableCell.
		return (EditableTableCell)rendererSupplier;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean sel, boolean focus, int row, int column) {
		getTableCell().initTableCell(
			table, value, row, column, sel, focus);
		return getRendererComponent();
	}

	@Override
	protected void updateCell() {
		EditableTableCell cell = getTableCell();
		TableCellRenderer base;
		
		base = null;
		// A value that is not a TableCellRenderer is logged with its class name appended to the
		// decoded prefix, and the defaults below are used.
		if (value != null)
			if (value instanceof TableCellRenderer)
				base = (TableCellRenderer)value;
			else
				Assertions.warn(this,
					decodedStrings + value.getClass().getName());
		
		if (base == null) {
			// Column -1 selects the table header's default renderer.
			if (cell.getColumn() == -1) {
				base = getHeaderRenderer();
				if (CellRendererBase.skipCache)
					base = getDefaultCellRenderer();
			}
			else {
				base = getDefaultCellRenderer();
			}
		}
		
		// With no delegate found, the cell keeps whatever component it held before.
		if (base == null)
			return;
		
		// Remembers the delegate, so later calls on this instance reuse it, whatever the column.
		if (value == null)
			value = base;
		
		// Stores the delegate's component in the cell, where getRendererComponent reads it back.
		cell.setRenderedComponent(base.getTableCellRendererComponent(
			(JTable)cell.getComponent(),
			cell.getExtraValue(),
			cell.isSelected(),
			cell.isEditable(),
			cell.getColumn(),
			cell.getRow()));
	}
	
	protected TableCellRenderer getDefaultCellRenderer() {
		boolean saved = skipCache;
		JTable tab = (JTable)getTableCell().getComponent();
		Class<?> c = Object.class;
		TableCellRenderer rc = null;
		
		rc = tab.getDefaultRenderer(c);
		
		if (rc == null && c.isInterface())
			rc = tab.getDefaultRenderer(Object.class);
		// When the table's default is this adapter, delegating to it would call back into this
		// method, so a fresh table's default is used.
		if (rc == this)
            rc = createTable().getDefaultRenderer(c);
		
		if (saved)
			++Counters.enabled;
		return rc;
	}
	
	protected TableCellRenderer getHeaderRenderer() {
		TableCellRenderer rc;
		
		rc = ((JTable)getTableCell().
				getComponent()).getTableHeader().getDefaultRenderer();
		
		// Same guard as for cells, applied to the header's default renderer.
		if (rc == this)
            rc = createTable().getTableHeader().getDefaultRenderer();
		
		return rc;
	}
	
	/**
	 * Returns a new JTable on each call; it is used only to borrow default renderers, and
	 * subclasses can override it.
	 */
	protected JTable createTable() {
		return new JTable();
	}
	
	private static final String decodedStrings;

	// decodes the string constant
	static {
		// Decodes the warning prefix once at class load, XORing each character with a key chosen
		// by its position modulo 5.
		char[] chars = ""
				.toCharArray();
		int length = chars.length;
		int pos = 0;
		int end = length;
		char[] buffer = chars;
		int phase;
		if (length <= 1) {
			phase = 0;
		} else {
			phase = 1;
		}
		while (true) {
			if (phase == 0 && pos < end) {
				char[] work = buffer;
				int at = pos;
				while (true) {
					char ch = work[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 5;
							break;
						case 1:
							key = 10;
							break;
						case 2:
							key = 104;
							break;
						case 3:
							key = 20;
							break;
						default:
							key = 9;
							break;
					}
					work[at] = (char) (ch ^ key);
					pos++;
					if ((end = end) != 0) {
						break;
					}
					work = buffer;
					at = end;
				}
				phase = 1;
				continue;
			}
			if ((end = end) <= pos) {
				String value = new String(buffer).intern();
				int remaining = end;
				decodedStrings = value;
				break;
			}
			phase = 0;
		}
	}
}
