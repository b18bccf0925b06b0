/*
 * Action that stores Boolean.FALSE in its target holder and then runs the inherited action, so
 * that behaviour already sees the new value.
 */
package de.gardarix.iconbook.view;

import java.awt.event.ActionEvent;

public class SetFalseAction extends BooleanHolderAction {
	public SetFalseAction(BooleanHolder target) {
		super(target);
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		target.setValue(Boolean.FALSE);
		super.actionPerformed(e);
	}
	
	protected BooleanHolder target;

	private static final long serialVersionUID = 1L;
}
