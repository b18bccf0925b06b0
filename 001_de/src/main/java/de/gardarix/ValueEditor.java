package de.gardarix;

/**
 * Edits the value held by a value model.
 */
public interface ValueEditor extends ValueModelProvider, EventSink {

	/**
	 * Takes the given value as the new value.
	 */
	public void accept(Object value);
}
