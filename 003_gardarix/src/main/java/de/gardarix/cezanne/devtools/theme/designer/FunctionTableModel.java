/*
 * Presents the entries of a DesignerModel as a three-column table of enabled flag, name and short
 * class name. It also supplies a renderer for the first column and width hints taken from parallel
 * static arrays indexed by column. The model registers itself as a listener on the DesignerModel
 * in its constructor. Every property change is then reported as an update of all current rows.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.ThemeProperties.ThemePropertyEntry;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * TableModel for the function's of the theme.
 */
@CodeGroup("cezanne-devtools")
public class FunctionTableModel extends AbstractTableModel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * getColumnCount is derived from this array, so the name, width and renderer lookups must
	 * cover the same three indexes.
	 */
	protected static final Class<?>[] columnClasses = new Class[] { Boolean.class,
			String.class, String.class };

	protected static final String[] columnNames;

	protected static final int[] minWidths = new int[] { 30, 100, 50 };

	protected static final int[] preferredWidths = new int[] { 40, 200, 100 };

	protected static final int[] maxWidths = new int[] { 80, -1, -1 };

	static {
		// the first column has no name, the other names are stored encoded
		final String[] encoded = { "", "" };
		// Sized for three columns: index 0 stays empty, and each decoded name goes to its index
		// plus one.
		columnNames = new String[3];
		columnNames[0] = "";
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				final int key;
				switch (pos % 5) {
					case 0:
						key = 116;
						break;
					case 1:
						key = 35;
						break;
					case 2:
						key = 93;
						break;
					case 3:
						key = 120;
						break;
					default:
						key = 104;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			columnNames[index + 1] = new String(chars).intern();
		}
	}

	protected DesignerModel functions;

	public FunctionTableModel(final DesignerModel functions) {
		this.functions = functions;
		this.functions.addPropertyChangeListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRowCount() {
		return functions.getEntryCount();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnCount() {
		return columnClasses.length;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		return columnClasses[columnIndex];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getColumnName(final int columnIndex) {
		return columnNames[columnIndex];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {

		// Looked up before the column switch, so every call reads the entry from the
		// DesignerModel.
		final ThemePropertyEntry function = getFunctionAt(rowIndex);
		String shortName;

		switch (columnIndex) {
			case 0:
				return functions.isEnabled(function);
			case 1:
				return function.getName();
			case 2:
				shortName = function.getClassName();
				// Keeps only the part after the last dot, so "a.b.Linear" becomes "Linear", and a
				// name without a dot is returned unchanged.
				final int lastDot = shortName.lastIndexOf('.');
				if (lastDot != -1) {
					shortName = shortName.substring(lastDot + 1);
				}
				return shortName;
		}

		// Reached only for a column index outside 0 to 2.
		return null;
	}

	/**
	 * Returns a specialized render for the column if necessary.
	 * 
	 * @param columnIndex
	 *            The column's index.
	 * @return The renderer or <code>null</code>.
	 */
	public TableCellRenderer getCellRenderer(final int columnIndex) {

		switch (columnIndex) {
			case 0:
				return new EnabledCellRenderer();
		}

		// Null leaves the column to the table's default renderer.
		return null;
	}

	public TableCellRenderer getHeaderRenderer(final int columnIndex) {

		switch (columnIndex) {
			case 0:
				return new FunctionHeaderRenderer();
		}

		return null;
	}

	public int getMinWidth(final int columnIndex) {
		return minWidths[columnIndex];
	}

	public int getPreferredWidth(final int columnIndex) {
		return preferredWidths[columnIndex];
	}

	public int getMaxWidth(final int columnIndex) {
		return maxWidths[columnIndex];
	}

	public ThemePropertyEntry getFunctionAt(final int row) {
		return functions.getEntry(row);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final int rows = getRowCount();
		// Guards against an empty table, where the range 0 to -1 would be passed.
		if (rows > 0) {
			fireTableRowsUpdated(0, rows - 1);
		}
	}
}
