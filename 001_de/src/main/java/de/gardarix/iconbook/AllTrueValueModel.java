/*
 * Derived, read-only value model that listens to every source and caches whether all of them hold
 * Boolean.TRUE. Each source event triggers a recompute and a change event from the old cached
 * value to the new one, and setValue always throws.
 */
package de.gardarix.iconbook;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Read-only value model that is <code>Boolean.TRUE</code> when all of its
 * source models hold <code>Boolean.TRUE</code>, else <code>Boolean.FALSE</code>.
 */
class AllTrueValueModel extends AbstractValueModel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	final ValueModel[] sources;
	Boolean value;

	AllTrueValueModel(ValueModel[] sources) {
		this.sources = sources;
		for (ValueModel source : sources)
			source.addValueChangeListener(this);
		value = compute();
	}

	protected Boolean compute() {
		for (ValueModel source : sources) {
			// Any value other than Boolean.TRUE, including null, makes the result FALSE, while an
			// empty source array gives TRUE.
			if (!Boolean.TRUE.equals(source.getValue()))
				return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Boolean old = value;
		value = compute();
		fireValueChange(old, value);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object newValue) {
		throw new UnsupportedOperationException();
	}
}
