/*
 * Action that stores Boolean.TRUE in its target holder and then runs the inherited action, so that
 * behaviour already sees the new value.
 */
package de.gardarix.iconbook.view;

import java.awt.event.ActionEvent;

public class SetTrueAction extends BooleanHolderAction {
	public SetTrueAction(BooleanHolder target) {
		super(target);
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		target.setValue(Boolean.TRUE);
		super.actionPerformed(e);
	}
	
	protected BooleanHolder target;

	private static final long serialVersionUID = 1L;
}
