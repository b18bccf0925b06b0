package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.RowFilter;

/**
 * Filters rows by the column's values.
 * 
 * @param <M>
 *            The table model.
 * @param <I>
 *            The row identifier.
 */
@CodeGroup("cezanne-devtools")
public abstract class ColumnRowFilter<M, I> extends RowFilter<M, I> {

	protected int[] columns;

	/**
	 * Creates a new {@link ColumnRowFilter}.
	 * 
	 * @param columns
	 *            The columns that will be filtered.
	 */
	public ColumnRowFilter(final int[] columns) {
		this.columns = columns;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean include(final Entry<? extends M, ? extends I> entry) {
		final int valueCount = entry.getValueCount();

		int index;

		if (columns.length > 0) {

			for (index = columns.length - 1; index >= 0; index--) {
				final int col = columns[index];
				if (col < valueCount && matchesValue(entry, col)) {
					return true;
				}
			}

		} else {

			for (index = valueCount - 1; index >= 0; index--) {
				if (matchesValue(entry, index)) {
					return true;
				}
			}
		}

		return false;
	}

	protected abstract boolean matchesValue(Entry<? extends M, ? extends I> entry, int index);
}
