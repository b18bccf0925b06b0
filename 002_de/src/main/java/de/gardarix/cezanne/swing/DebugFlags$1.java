/*
 * Passes mouse events to the owning DebugFlags: a press with click count one calls onSinglePress,
 * and a left-button double click clicks the owner's doubleClickButton.
 */
package de.gardarix.cezanne.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

class DebugFlags$1 extends MouseAdapter {
	final DebugFlags owner;

	DebugFlags$1(DebugFlags owner) {
		super();
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mousePressed( final MouseEvent e ) {
		if ( e.getClickCount() == 1 ) {
			owner.onSinglePress();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
			AbstractButton button = owner.doubleClickButton;
			// With no button set, a double click does nothing, and beforeDoubleClick is not called
			// either.
			if (button != null) {
				owner.beforeDoubleClick();
				button.doClick();
			}
		}
	}
}
