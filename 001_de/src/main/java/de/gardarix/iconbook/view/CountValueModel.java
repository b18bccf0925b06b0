/*
 * Read-only text of how many items a selection model holds, refreshed for listeners on every
 * selection change.
 */
package de.gardarix.iconbook.view;

import java.lang.reflect.Array;
import java.util.Collection;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.iconbook.IconBookApp;

/**
 * Read-only text of the number of values a selection holds.
 */
class CountValueModel extends AbstractValueModel {

	private static final long serialVersionUID = 1L;

	final ValueModel selection;
	final IconBookApp app;

	CountValueModel(ValueModel selection, IconBookApp app) {
		this.selection = selection;
		this.app = app;
		// The old value is passed as null, so the event carries only the new count text.
		selection.addValueChangeListener(evt -> fireValueChange(null, getValue()));
	}

	@Override
	public Object getValue() {
		Object value = selection.getValue();
		int count;
		// Null counts as 0, a collection or array counts its length (an int[4] gives "4"), and any
		// other single object counts as 1.
		if (value == null)
			count = 0;
		else if (value instanceof Collection)
			count = ((Collection<?>) value).size();
		else if (value.getClass().isArray())
			count = Array.getLength(value);
		else
			count = 1;
		return String.valueOf(count);
	}

	@Override
	public void setValue(Object newValue) {
		throw new UnsupportedOperationException();
	}
}
