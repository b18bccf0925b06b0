/*
 * Action that toggles a global count of mouse events. The first run installs a MouseCounter as an
 * AWT event listener. The next run removes it, logs the five counts and drops it, so each pair of
 * runs measures one period.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;

/**
 * Starts counting the mouse events of the application; the next time it is performed, it stops and logs the counts.
 */
@CodeGroup("cezanne-devtools")
public class MouseUsageAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(MouseUsageAction.class);

	protected MouseCounter counter;

	@Override
	public void actionPerformed(ActionEvent e) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// The counter field holds the toggle state: null means no counting is going on.
		if (counter == null) {
			counter = new MouseCounter();
			// All three masks are needed, because moves and drags arrive through the motion mask
			// and wheel events through the wheel mask.
			toolkit.addAWTEventListener(counter, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
				| AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		} else {
			toolkit.removeAWTEventListener(counter);
			logger.info(this, "clicks: {0}, presses: {1}, moves: {2}, drags: {3}, wheel: {4}",
				Integer.valueOf(counter.clicks), Integer.valueOf(counter.presses), Integer.valueOf(counter.moves),
				Integer.valueOf(counter.drags), Integer.valueOf(counter.wheel));
			counter = null;
		}
	}

	/**
	 * Counts the mouse events by kind.
	 */
	protected static class MouseCounter implements AWTEventListener {

		protected int clicks;

		protected int presses;

		protected int moves;

		protected int drags;

		protected int wheel;

		@Override
		public void eventDispatched(AWTEvent event) {
			// A click also comes with a press, so one click raises both clicks and presses.
			// Releases, enters and exits fall into the default case and are not counted.
			switch (event.getID()) {
			case MouseEvent.MOUSE_CLICKED:
				clicks++;
				break;
			case MouseEvent.MOUSE_PRESSED:
				presses++;
				break;
			case MouseEvent.MOUSE_MOVED:
				moves++;
				break;
			case MouseEvent.MOUSE_DRAGGED:
				drags++;
				break;
			case MouseEvent.MOUSE_WHEEL:
				wheel++;
				break;
			default:
				break;
			}
		}
	}
}
