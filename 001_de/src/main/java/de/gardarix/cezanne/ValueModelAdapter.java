package de.gardarix.cezanne;

/**
 * The condition of a style rule: rows of expected values, compared with the
 * values of a component. A <code>null</code> value matches anything.
 */
public class ValueModelAdapter extends TableModelBase {

	protected final Object[][] rows;

	public ValueModelAdapter(Object[][] rows) {
		this.rows = rows;
	}

	@Override
	public int getColumnCount(int row) {
		// Rows past the end have no columns.
		return row < rows.length ? rows[row].length : 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (row < rows.length && column < rows[row].length) {
			return rows[row][column];
		}
		return null;
	}

	/**
	 * Returns how well the given values match this condition: 0 if a value
	 * differs, otherwise the sum of the row factors of the matched values.
	 */
	public float computeAffinity(TableModelBase adapter) {
		float affinity = 0f;
		// Only rows for which the separators define a level are compared.
		for (int row = 0; row < rows.length && row < separators.getLevelCount(); row++) {
			for (int column = 0; column < rows[row].length; column++) {
				Object expected = rows[row][column];
				// A null cell matches any value and adds nothing to the affinity.
				if (expected == null) {
					continue;
				}
				// One missing or unequal value makes the whole result 0.
				if (column >= adapter.getColumnCount(row) || !expected.equals(adapter.getValueAt(row, column))) {
					return 0f;
				}
				// e.g. two matched values in a row with factor 2 give 4.
				affinity += separators.getFactor(row);
			}
		}
		return affinity;
	}
}
