package de.gardarix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The secondary action of a {@link FormModel}: cancels the search of its context.
 */
public class SecondaryHandler extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final FormModel owner;

	protected SecondaryHandler(FormModel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The event is passed on unchanged, so the cancel action sees the original source.
		owner.context.getCancelAction().actionPerformed(event);
	}
}
