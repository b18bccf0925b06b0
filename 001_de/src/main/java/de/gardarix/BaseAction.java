package de.gardarix;

import javax.swing.AbstractAction;

/**
 * Base of the actions of the binding models.
 */
public abstract class BaseAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public BaseAction() {
		super();
	}
}
