package de.gardarix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The primary action of a {@link FormModel}: runs the search of its context.
 */
public class CellHandler extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final FormModel owner;

	protected CellHandler(FormModel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Runs the search and reports its result through the owner's context.
		owner.context.runAndReport();
	}
}
