package de.gardarix;

/**
 * Orders the rows of a table model.
 */
public interface RowOrdering extends IntBinaryOperator {

	/**
	 * @return a negative number, zero or a positive number as the first row
	 *         comes before, together with or after the second
	 */
	public int compareRows(int row1, int row2);

	/**
	 * This lets a row ordering serve where an IntBinaryOperator is expected; both ints are row
	 * indices.
	 */
	@Override
	public default int apply(int left, int right) {
		return compareRows(left, right);
	}
}
