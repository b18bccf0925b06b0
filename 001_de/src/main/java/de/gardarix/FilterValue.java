package de.gardarix;

/**
 * A value held by a filter that selects the states handed to it.
 */
public interface FilterValue {

	/**
	 * @return true if the value lets every state pass
	 */
	public boolean isEmpty();

	/**
	 * @return true if the value lets no state pass
	 */
	public boolean isFull();

	/**
	 * Sets the selection of the given state.
	 */
	public void apply(ValueHolder2 state);
}
