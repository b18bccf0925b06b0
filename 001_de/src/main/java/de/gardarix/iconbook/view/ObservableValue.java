package de.gardarix.iconbook.view;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.ValueConverter;

/**
 * Read-only converted value of a source model; converted again when the
 * source or the trigger (e.g. the locale) changes.
 */
class ObservableValue extends AbstractValueModel {

	private static final long serialVersionUID = 1L;

	final ValueModel source;
	final ValueConverter converter;

	ObservableValue(ValueModel source, ValueConverter converter, ValueModel trigger) {
		this.source = source;
		this.converter = converter;
		// The old value is passed as null, so an equal converted value, e.g. after a locale
		// switch, still counts as a change.
		source.addValueChangeListener(evt -> fireValueChange(null, getValue()));
		trigger.addValueChangeListener(evt -> fireValueChange(null, getValue()));
	}

	@Override
	public Object getValue() {
		return converter.convert(source.getValue());
	}

	@Override
	public void setValue(Object newValue) {
		// The value is read-only because it is only ever derived from the source.
		throw new UnsupportedOperationException();
	}
}
