/*
 * Value model that starts at false, reports each setValue to its listeners, and tells whether it
 * currently holds TRUE.
 */
package de.gardarix.iconbook.view;

import com.jgoodies.binding.value.AbstractValueModel;

/**
 * Holds a Boolean value.
 */
public class BooleanHolder extends AbstractValueModel {

	private static final long serialVersionUID = 1L;

	protected Object value;

	public BooleanHolder() {
		this(false);
	}

	public BooleanHolder(boolean value) {
		this.value = Boolean.valueOf(value);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object newValue) {
		Object oldValue = value;
		// Any object is accepted, not only Booleans. isTrue treats null and non-Boolean values as
		// false.
		value = newValue;
		fireValueChange(oldValue, newValue);
	}

	/** @return whether the value is {@link Boolean#TRUE} */
	public boolean isTrue() {
		return Boolean.TRUE.equals(value);
	}
}
