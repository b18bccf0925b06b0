/*
 * Wraps a ValueModel in a ValueModelAdapter, passing null and an Integer zero as further
 * arguments.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueModel;

public class ZeroDefaultValueModel extends ValueModelAdapter {

	private static final long serialVersionUID = 1L;

	public ZeroDefaultValueModel(ValueModel model, boolean b) {
		super(model, null, new Integer(0));
	}

}
