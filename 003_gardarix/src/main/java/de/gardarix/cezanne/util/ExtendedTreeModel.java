/*
 * Extends the Swing TreeModel with table-style column access, so each node can supply a typed,
 * optionally editable value per column, addressed by node and column index.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.tree.TreeModel;

@CodeGroup("cezanne-util")
public interface ExtendedTreeModel extends TreeModel {
	public abstract int getColumnCount();
	public abstract Class<?> getColumnClass(int column);
	public abstract String getColumnName(int column);
	public abstract Object getValueAt(Object node, int column);
	public abstract boolean isCellEditable(Object node, int column);
	public abstract void setValueAt(Object value, Object node, int column);
}
