package de.gardarix;

/**
 * A filter with a switchable state (on: all values pass, off: none pass).
 */
public interface Tester extends ChangeSource, FilterValue {

	public boolean isOn();

	public boolean isOff();

	public void addListener(IndexListener l);

	public void removeListener(IndexListener l);

	/**
	 * The filter is active exactly while it is on.
	 */
	@Override
	public default boolean isActive() {
		return isOn();
	}

	@Override
	public default boolean isEmpty() {
		// On counts as empty and off as full, as these defaults map it.
		return isOn();
	}

	@Override
	public default boolean isFull() {
		return isOff();
	}
}
