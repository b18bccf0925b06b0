/*
 * A table model over a ParseContext with three columns: a checked flag, the entry name and a
 * shortened description. Rows are counted and fetched from the source. The constructor registers
 * the model as a property listener on the source, and any change then marks every current row
 * updated. The model also hands out per-column renderers and width limits for setting up the
 * table.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.ThemeSettings.ThemeProperty;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

@CodeGroup("cezanne-devtools")
public class ThemeDesignerTableModel
extends AbstractTableModel
implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by column, matching columnNames and the width arrays; all hold three entries.
	 */
	protected static final Class<?>[] columnClasses = {
		Boolean.class,
		String.class,
		String.class,
	};

	protected static final String[] columnNames;

	protected static final int[] minWidths;

	protected static final int[] preferredWidths;

	protected static final int[] maxWidths;

	static {
		columnNames = new String[3];
		// The checkbox column has an empty header.
		columnNames[0] = "";
		columnNames[1] = decode("");
		columnNames[2] = decode("");

		// Each width array holds one value per column index; the getters return the values
		// unchanged, including the -1 entries.
		minWidths = new int[] {30, 100, 50};
		preferredWidths = new int[] {40, 200, 100};
		maxWidths = new int[] {80, -1, -1};
	}

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 107;
				break;
			case 1:
				mask = 53;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 74;
				break;
			default:
				mask = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	protected ParseContext source;

	public ThemeDesignerTableModel(ParseContext source) {
		this.source = source;
		// Registering here means every property change on the source reaches propertyChange below.
		source.addPropertyChangeListener(this);
	}

	@Override
	public int getRowCount() {
		return source.getEntryCount();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return columnClasses[columnIndex];
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ThemeProperty entry = getEntry(rowIndex);
		switch(columnIndex) {

		case 0:			
			return source.isChecked(entry);

		case 1:
			return entry.getName();

		case 2:

			String description = entry.getDescription();

			// Only the text after the last dot is kept, so "a.b.Color" becomes "Color"; text with
			// no dot is returned unchanged.
			int i = description.lastIndexOf('.');

			if (i != -1) {

				description = description.substring(i + 1);

			}

			return description;

		default:
			return null;

		}
	}

	/**
	 * Only column 0 gets a renderer, a new instance on each call; every other column gets null.
	 */
	public TableCellRenderer getBooleanRenderer(int columnIndex) {

		switch(columnIndex) {

		case 0:
			return new BooleanCellRenderer();

		default:
			return null;

		}

	}

	/**
	 * Column 0 gets a new IconCellRenderer on each call; other columns get null.
	 */
	public TableCellRenderer getStatusRenderer(int columnIndex) {

		switch(columnIndex) {

		case 0:
			return new IconCellRenderer();

		default:
			return null;

		}

	}

	public int getMinWidth(int columnIndex) {

		return minWidths[columnIndex];

	}

	public int getPreferredWidth(int columnIndex) {

		return preferredWidths[columnIndex];

	}

	public int getMaxWidth(int columnIndex) {

		return maxWidths[columnIndex];

	}

	public ThemeProperty getEntry(int rowIndex) {

		return source.getEntry(rowIndex);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		int rowCount = getRowCount();
		// An empty table is skipped so the range never becomes 0 to -1; with 5 rows, rows 0 to 4
		// are updated.
		if (rowCount > 0) {
			fireTableRowsUpdated(0, rowCount - 1);
		}
	}

}
