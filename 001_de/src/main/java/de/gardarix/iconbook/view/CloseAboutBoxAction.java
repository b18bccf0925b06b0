/*
 * Swing action that, when fired, closes the about box it was constructed with by delegating to
 * that box's closeAboutBox method.
 */
package de.gardarix.iconbook.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Schließt die IconBookAboutBox.
 */
public class CloseAboutBoxAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected IconBookAboutBox aboutBox;

	public CloseAboutBoxAction(IconBookAboutBox aboutBox) {
		this.aboutBox = aboutBox;
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		aboutBox.closeAboutBox();
	}

}
