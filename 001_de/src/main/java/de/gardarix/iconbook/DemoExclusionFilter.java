/*
 * Marks each evaluated holder selected unless its value is a CompositeIcon, so composite icons are
 * the only values this filter deselects.
 */
package de.gardarix.iconbook;

import de.gardarix.ValueHolder2;
import de.gardarix.TriStateModel;
import de.gardarix.iconbook.model.CompositeIcon;
import de.gardarix.iconbook.model.Icon2;

class DemoExclusionFilter extends TriStateModel {

    private static final long serialVersionUID = 1L;
    final IconBookApp owner;

    DemoExclusionFilter(IconBookApp owner) {
	this.owner = owner;
    }

    @Override
    protected void evaluate(ValueHolder2 evaluableHolder) {

	// The cast throws ClassCastException for a non-null value that is not an Icon2. A null value
	// passes the cast, fails the instanceof test and is marked selected.
	Icon2 icon = (Icon2) evaluableHolder.getValue();
	boolean valid = !(icon instanceof CompositeIcon);

	evaluableHolder.setSelected(valid);
    }
}
