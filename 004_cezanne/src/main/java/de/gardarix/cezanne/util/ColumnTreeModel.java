package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.tree.TreeModel;

/**
 * Extends the tree model with information about a (virtual) column structure. Each node in the
 * tree has a set of column values.
 */
@CodeGroup("cezanne-util")
public interface ColumnTreeModel extends TreeModel {

	/**
	 * Returns the number of columns. Getting the value is delegated to
	 * {@linkplain #getColumnValue(Object, int)}.
	 */
	public int getColumnCount();



	/**
	 * Returns the name of the column with the specified index.
	 */
	public String getColumnName(int index);



	/**
	 * Returns the {@code Class} associated with the specified column.
	 */
	public Class<?> getColumnClass(int index);



	/**
	 * Returns the value for the node {@code column} column of the specified node.
	 */
	public Object getColumnValue(Object node, int column);



	/**
	 * Returns true if the value for the node {@code column} column of the specified node can be edited.
	 */
	public boolean isColumnEditable(Object node, int column);



	/**
	 * Sets the value for the node {@code column} column of the specified node.
	 */
	public void setColumnValue(Object node, Object value, int column);

}
