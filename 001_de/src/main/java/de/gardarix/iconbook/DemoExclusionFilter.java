package de.gardarix.iconbook;

import de.gardarix.EvaluableHolder;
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
    protected void evaluate(EvaluableHolder evaluableHolder) {

	Icon2 icon = (Icon2) evaluableHolder.getValue();
	boolean valid = !(icon instanceof CompositeIcon);

	evaluableHolder.setSelected(valid);
    }
}
