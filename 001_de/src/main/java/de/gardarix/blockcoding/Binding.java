package de.gardarix.blockcoding;

/**
 * One typed value read from a block-coded text.
 */
public interface Binding<T> {

	/**
	 * The tag the value was read with; TypeTag.getValue checks it.
	 */
	TypeTag<T> getType();

	T getValue();
}
