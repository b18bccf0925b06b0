package de.gardarix.iconbook.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action on a {@link BooleanHolder}; its selected state follows the value of
 * the holder.
 */
public class BooleanHolderAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected final BooleanHolder holder;

	public BooleanHolderAction(BooleanHolder holder) {
		this.holder = holder;
		// Keeps the selected state in step with every later change of the holder.
		holder.addValueChangeListener(evt -> updateSelection());
		// Sets the state at once rather than waiting for the first change.
		updateSelection();
	}

	protected void updateSelection() {
		putValue(SELECTED_KEY, Boolean.valueOf(holder.isTrue()));
	}

	/**
	 * Does not change the holder. It restores the selected state from it, so a toggle button shows
	 * the holder's value rather than its own click.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		updateSelection();
	}
}
