/*
 * Pairs a column index with a boolean flag and supports shallow copies through clone.
 */
package de.gardarix;

public class ColumnDescriptor implements Cloneable {
	protected int column;
	protected boolean visible;

	public ColumnDescriptor(int column, boolean visible) {
		this.column = column;
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public int getColumn() {
		return column;
	}
	
	@Override
	public Object clone() {
		// The class implements Cloneable, so Object.clone copies both primitive fields. The
		// checked exception is rethrown as the unchecked CloneFailedException.
		try {
			Object clone = super.clone();
			return clone;
		}
		catch (CloneNotSupportedException ex) {
			throw new CloneFailedException(ex);
		}
	}
}
