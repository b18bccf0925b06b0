package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

/**
 * Wraps a value model and shows a replacement value in place of one
 * given value of the wrapped model (e.g. a default for <code>null</code>).
 */
public class ValueModelAdapter extends AbstractValueModel {

	private static final long serialVersionUID = 1L;

	protected final ValueModel subject;

	protected final Object hiddenValue;

	protected final Object replacement;

	/**
	 * The listener added here is never removed, so the adapter stays reachable as long as the
	 * subject is.
	 */
	public ValueModelAdapter(ValueModel subject, Object hiddenValue, Object replacement) {
		this.subject = subject;
		this.hiddenValue = hiddenValue;
		this.replacement = replacement;
		subject.addValueChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Both old and new values are converted, so listeners only ever see what getValue
				// would return.
				fireValueChange(convert(evt.getOldValue()), convert(evt.getNewValue()));
			}
		});
	}

	protected Object convert(Object value) {
		// A null hidden value matches null, and otherwise matching uses equals. For example, with
		// hidden null and replacement "0", a null subject value reads as "0".
		if (value == null ? hiddenValue == null : value.equals(hiddenValue)) {
			return replacement;
		}
		return value;
	}

	@Override
	public Object getValue() {
		return convert(subject.getValue());
	}

	@Override
	public void setValue(Object newValue) {
		// Writes go through unconverted, so setting the replacement stores the replacement itself
		// and not the hidden value.
		subject.setValue(newValue);
	}
}
