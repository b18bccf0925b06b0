package de.gardarix.iconbook;

import de.gardarix.TriStateModel;
import de.gardarix.ValueHolder2;
import de.gardarix.iconbook.model.Icon2;

/**
 * Lets the icons pass that have a name to be sorted by.
 */
class SortListener extends TriStateModel {

	private static final long serialVersionUID = 1L;

	final IconBookApp owner;

	SortListener(IconBookApp owner) {
		this.owner = owner;
	}

	@Override
	protected void evaluate(ValueHolder2 valueHolder) {
		Object value = valueHolder.getValue();
		// Null, anything that is not an Icon2, and an Icon2 without a name are all deselected.
		valueHolder.setSelected(value instanceof Icon2 && ((Icon2) value).getName() != null);
	}
}
