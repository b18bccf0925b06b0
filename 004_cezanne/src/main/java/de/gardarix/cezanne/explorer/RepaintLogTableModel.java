package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model that keeps information about the update of all components.
 */
@CodeGroup("cezanne-explorer")
public class RepaintLogTableModel extends AbstractTableModel {

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constant representing an empty set of integers.
	 */
	public static final int[] EMPTY_INTS = {};

	/**
	 * The names of the columns in the table.
	 */
	protected static final String[] columnNames = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), };

	/**
	 * The classes of the columns in the table.
	 */
	protected static final Class<?>[] columnClasses =
		{ Integer.class, String.class, String.class, String.class, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class };

	/**
	 * The tree model from which all row information is drawn.
	 */
	protected ExplorerTreeModel source;

	/**
	 * The list of rows associated with this model.
	 */
	protected List<ComponentInfo> rows;

	/**
	 * Constructor. The rows are filled by {@link #reload()}.
	 *
	 * @param source the source
	 */
	public RepaintLogTableModel(ExplorerTreeModel source) {
		this.source = source;
		this.rows = new ArrayList<ComponentInfo>();
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 56;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Return the underlying list of rows.
	 *
	 * @return the rows
	 */
	public List<ComponentInfo> getRows() {
		return rows;
	}

	/**
	 * Return the underlying row.
	 *
	 * @param row the row number
	 *
	 * @return the row information object
	 */
	public ComponentInfo getRow(int row) {
		return rows.get(row);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		return columnClasses[column];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValueAt(int row, int column) {
		ComponentInfo info = rows.get(row);
		switch (column) {
			case 0:
				return row;
			case 1:
				int depth = 0;
				ComponentNode node = info.getNode().getParent();
				while (node != null) {
					depth++;
					node = node.getParent();
				}
				StringBuilder nameBuilder = new StringBuilder();
				for (int i = 0; i < depth; i++) {
					nameBuilder.append(" ");
				}
				nameBuilder.append(info.getComponent().getClass().getSimpleName());
				return nameBuilder.toString();
			case 2:
				Rectangle bounds = info.getBounds();
				if (bounds == null) {
					return "";
				} else {
					return "" + bounds.x + "" + bounds.y + " " + bounds.width + "" + bounds.height;
				}
			case 3:
				String styleId = info.getStyleId();
				if (styleId == null) {
					return "";
				}
				return styleId;
			case 4:
				double dur1 = info.getSample(0).getDuration();
				if (dur1 == Double.MAX_VALUE) {
					return null;
				}
				return toMicros(dur1);
			case 5:
				double dur2 = info.getSample(1).getDuration();
				if (dur2 == Double.MAX_VALUE) {
					return null;
				}
				return toMicros(dur2);
			case 6:
				double dur3a = info.getSample(0).getDuration();
				double dur3b = info.getSample(1).getDuration();
				if (dur3a == Double.MAX_VALUE || dur3b == Double.MAX_VALUE) {
					return null;
				}
				return toMicros(dur3b - dur3a);
			case 7:
				double dur4 = info.getSample(0).getOwnDuration();
				if (dur4 == Double.MAX_VALUE) {
					return null;
				}
				return toMicros(dur4);
			case 8:
				double dur5 = info.getSample(1).getOwnDuration();
				if (dur5 == Double.MAX_VALUE) {
					return null;
				}
				return toMicros(dur5);
			case 9:
				double dur6a = info.getSample(0).getOwnDuration();
				double dur6b = info.getSample(1).getOwnDuration();
				if (dur6a == Double.MAX_VALUE || dur6b == Double.MAX_VALUE) {
					return null;
				}
				return toMicros(dur6b - dur6a);
		}
		return null;
	}

	protected Object toMicros(double value) {
		return (int) Math.round(value * 1E6);
	}

	/**
	 * Reload this table model from the underlying data model.
	 */
	public void reload() {
		rows.clear();
		collectRows(source.getRootNode());
		fireTableDataChanged();
	}

	protected void collectRows(ComponentNode node) {
		rows.add(node.getInfo());
		for (ComponentNode child : node.getChildren()) {
			collectRows(child);
		}
	}
}
