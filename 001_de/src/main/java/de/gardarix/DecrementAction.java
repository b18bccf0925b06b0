/*
 * Lowers the shared FormModel's count by one each time the action fires, reading and writing the
 * same countHolder value.
 */
package de.gardarix;

import java.awt.event.ActionEvent;

public class DecrementAction extends AbstractStateModel {
	private static final long serialVersionUID = 1L;

	final FormModel target;

	protected DecrementAction(FormModel model) {
		super();
		target = model;
	}

	/**
	 * Assumes countHolder holds a non-null Integer: a null value fails on unboxing and any other
	 * type fails the cast.
	 */
	public void actionPerformed(ActionEvent e) {
		Integer value = (Integer) target.countHolder.getValue();
		target.countHolder.setValue(value - 1);
	}

}
