package de.gardarix;

/**
 * The state a filter evaluates: the value under test, its selection and
 * the value the owning filter bound to it.
 */
public class FilterState extends ValueHolder2 {

	@Override
	public Filter getOwner() {
		// Throws ClassCastException if the owner is not a Filter.
		return (Filter) super.getOwner();
	}
}
