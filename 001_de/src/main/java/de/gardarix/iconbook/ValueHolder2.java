package de.gardarix.iconbook;

/**
 * A value holder with an index.
 */
public class ValueHolder2 {

	public ValueHolder2(int i) {
		index = i;
	}

	private unnamed.ValueHolder holder = new unnamed.ValueHolder(null);

	/**
	 * @return the holder
	 */
	public unnamed.ValueHolder getHolder() {
		return holder;
	}

	public int getIntValue() {
		return holder.getValue() != null ? (Integer) holder.getValue() : 1;
	}

	private int index;

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	public static boolean enabled;

	public static boolean flag;
}
