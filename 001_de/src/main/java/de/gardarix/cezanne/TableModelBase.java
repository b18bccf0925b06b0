/*
 * Turns a subclass's rows into text. buildTable walks a row count taken from the shared static
 * ValueResolver and joins each row's values with the resolver's delimiter. It then records that
 * line under the resolver's label for the row.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.DescriptionBuilder;

/**
 * Base class for objects holding rows of values; the description lists
 * the values of each row, joined by a delimiter.
 */
public abstract class TableModelBase {
	
	public abstract int getColumnCount(int row);

	public abstract Object getValueAt(int row, int column);

	@Override
	public String toString() {
		return buildTable().toString();
	}

	protected DescriptionBuilder buildTable() {
		boolean enabled = AbstractComponentRenderer.enabled;
		DescriptionBuilder descriptionBuilder = new DescriptionBuilder(this);
		StringBuffer rowValues = new StringBuffer();
		int row = 0;
		// The row count comes from the shared resolver, not from the subclass, so getColumnCount
		// and getValueAt must answer for every row index below getLevelCount().
		for(int i = 0; i < separators.getLevelCount(); i++) {
			int columns = getColumnCount(row);
			rowValues.setLength(0);
			for(int column = 0; column < columns; column++) {
				if(enabled) {
					break;
				}
				// The delimiter goes only between values, and null cells print the resolver's
				// default text, so the row a, null, c becomes a, the default text and c joined by
				// the delimiter.
				if(rowValues.length() > 0) {
					rowValues.append(separators.getDelimiter());
				}
				Object value = getValueAt(row, column);
				if(value == null) {
					value = separators.getDefaultText();
				}
				rowValues.append(value);
			}
			descriptionBuilder.append(separators.getLabel(row), rowValues.toString());
			if(enabled) {
				break;
			}
			row++;
		}
		return descriptionBuilder;
	}

	protected final static ValueResolver separators = new ValueResolver();
}
