package de.gardarix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

/**
 * Runs the search of a {@link ModelContext} once its search text has not
 * changed for a short delay.
 */
public class DelayedValidator implements PropertyChangeListener, ActionListener {

	/** the delay in milliseconds */
	protected static final int DELAY = 300;

	protected final ModelContext owner;

	protected final Timer timer;

	public DelayedValidator(ModelContext owner) {
		this.owner = owner;
		this.timer = new Timer(DELAY, this);
		// Fires once per quiet period, not every 300 ms.
		this.timer.setRepeats(false);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Each change restarts the delay, so fast typing runs the search once, 300 ms after the
		// last change.
		timer.restart();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.runAndReport();
	}
}
