package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A counter holding an int value to which values supplied by the caller can be added.
 */
@CodeGroup("cezanne-core")
public class Counter {

	/** {@link #getValue() Counter value}. */
	protected int value;
	
	/**
	 * Creates a {@link Counter} of the given value.
	 */
	public Counter(int pValue) {
		super();

		this.value = pValue;
	}


	/**
	 * @return  {@link #value}
	 */
	public int getValue() {
	    return this.value;
	}
	
	/**
	 * Adds the given value to {@link #value this counter}.
	 */
	public void add(int toAdd) {

		this.value += toAdd;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (this.getClass() != obj.getClass()) {
			return false;
		}

		Counter other = (Counter)obj;
		if (this.value != other.value) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = HashCodeUtil.seed(this.getClass());
		result = HashCodeUtil.hash(result, this.value);

		return result;
	}
}
