package de.gardarix.iconbook.model;

/**
 * The series currently selected: its key, the number of series and the number
 * of icons in it.
 */
public class SeriesSelection implements IndexedEntry {

	protected final String label;
	protected final int index;
	protected final int count;

	/**
	 * Stored as given, without range checks, so index and count may be any int.
	 */
	public SeriesSelection(String label, int index, int count) {
		this.label = label;
		this.index = index;
		this.count = count;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label + "" + index + "" + count;
	}
}
