package de.gardarix.iconbook.model;

/**
 * A series offered in the shop: its key and the number of its icons.
 */
public class SeriesEntry implements CartItem {

	protected final String code;
	protected final int ordinal;

	/**
	 * The code must not be null, or equals and hashCode throw.
	 */
	public SeriesEntry(String code, int ordinal) {
		this.code = code;
		this.ordinal = ordinal;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public int getOrdinal() {
		return ordinal;
	}

	/**
	 * Equal by code alone. Two entries with one code but different ordinals count as one item in a
	 * set.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof SeriesEntry && code.equals(((SeriesEntry) obj).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}

	@Override
	public String toString() {
		// The parts are joined without a separator.
		return code + "" + ordinal;
	}
}
