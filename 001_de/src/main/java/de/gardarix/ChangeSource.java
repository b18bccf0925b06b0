package de.gardarix;

/**
 * A filter that sets the selection of the value states handed to it.
 */
public interface ChangeSource {

	/**
	 * @return true if the filter lets every value pass
	 */
	public boolean isActive();

	/**
	 * Sets the selection of the given holder according to this filter.
	 */
	public void apply(ValueHolder2 holder);
}
