/*
 * Value model whose value is the pending Request. Setting it casts to Request and fires a value
 * change, so bound listeners learn of each new or cleared request.
 */
package de.gardarix.iconbook;

import com.jgoodies.binding.value.AbstractValueModel;

import de.gardarix.Request;

/**
 * Holds the pending key check request of a {@link FilterPanel}.
 */
class ValueModelAdapter extends AbstractValueModel {

	private static final long serialVersionUID = 1L;

	final FilterPanel panel;
	protected Request request;

	ValueModelAdapter(FilterPanel panel) {
		this.panel = panel;
	}

	public Request getRequest() {
		return request;
	}

	@Override
	public Object getValue() {
		return request;
	}

	@Override
	public void setValue(Object newValue) {
		Object old = request;
		request = (Request) newValue;
		fireValueChange(old, newValue);
	}
}
