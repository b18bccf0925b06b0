/*
 * Table cell icon binding that shows a sort direction icon. For the current cell, it finds the
 * table's model column. If the model is a SortableTable with a sort key for that column, it
 * returns the ascending or descending icon depending on the key's isVisible flag. Both icons are
 * loaded lazily into static fields and shared by all instances. Their resource names come from a
 * two-entry table built at class load.
 */
package de.gardarix;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import unnamed.EditableTableCell;
import unnamed.LabelIconBinding;

public class StatusIconRenderer extends LabelIconBinding {
	protected static Icon descIcon;
	protected static Icon ascIcon;
	private static final String[] STRINGS;

	static {
		// Runs the same decode loop twice. The first pass fills slot 0 (the descending icon name)
		// and the second fills slot 1 (the ascending icon name). Each pass XORs characters with a
		// key cycling over five values by position.
		String[] strings = new String[2];
		String[] target = strings;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 79;
								break;
							case 1:
								key = 45;
								break;
							case 2:
								key = 85;
								break;
							case 3:
								key = 96;
								break;
							default:
								key = 102;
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
					state = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String decoded = new String(buffer).intern();
					int at = end;
					switch (current) {
						case 0:
							target[slot] = decoded;
							STRINGS = strings;
							break decode;
						default:
							target[slot] = decoded;
							target = strings;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
	
	public StatusIconRenderer() {
		super(null, 11);
	}

	@Override
	public Icon getIcon() {
		// Assumes the bound component is a JTable. Any other component makes this cast fail.
		JTable table = (JTable) getCurrent().getComponent();
		TableModel model = table.getModel();
		if (model instanceof SortableTable) {
			SortableTable soTable = (SortableTable) model;
			// Passes the current cell's getRow value through convertColumnIndexToModel, then looks
			// up the sort key for the resulting model column.
			int column = table.convertColumnIndexToModel(((EditableTableCell) getCurrent()).getRow());
			ColumnDescriptor descr = soTable.getSortKeyForColumn(column);
			if (descr != null) {
				// A true flag selects the ascending icon and a false flag selects the descending
				// one.
				return descr.isVisible() ? getAscIcon() : getDescIcon();
			}
		}
		// A null result means no icon, either because the model is not sortable or because the
		// column has no sort key.
		return null;
	}
	
	protected static Icon getAscIcon() {
		// Loaded relative to TableRendererWrapper.class on first use. Later calls reuse the static
		// instance.
		if (ascIcon == null) {
			ascIcon = IconLoader.getIcon(TableRendererWrapper.class, STRINGS[1]);
		}
		return ascIcon;
	}
	
	protected static Icon getDescIcon() {
		if (descIcon == null) {
			descIcon = IconLoader.getIcon(TableRendererWrapper.class, STRINGS[0]);
		}
		return descIcon;
	}
}
