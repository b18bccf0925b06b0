package de.gardarix;

import java.awt.event.ActionEvent;

/**
 * The secondary action of a {@link FormModel}: cancels the search of its context.
 */
public class SecondaryHandler extends AbstractStateModel {

	private static final long serialVersionUID = 1L;

	final FormModel owner;

	protected SecondaryHandler(FormModel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.context.getCancelAction().actionPerformed(event);
	}
}
