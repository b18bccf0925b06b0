/*
 * Action that commits the wrapped holder's text each time it fires, by calling commitText on the
 * target.
 */
package de.gardarix;

import java.awt.event.ActionEvent;

public class ActionDelegate extends AbstractStateModel {
	private static final long serialVersionUID = 1L;
	final TextCommitHolder target;
	
	protected ActionDelegate(TextCommitHolder target) {
		super();
		this.target = target;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		target.commitText();
	}
}
