package de.gardarix.cezanne.devtools.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.SwingUtilities;

/**
 * Utility for measuring the duration until all repaint and revalidate calls have taken place in
 * the application, i.e. until the observer has passed 20 (passive) ticks of the Swing event queue.
 * 
 * @param <D>
 *            Type of the client callback data.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class EventQueueEmptyObserver<D> implements Runnable {

	/**
	 * Starts a new measuring for the provided data, with results being sent to the provided
	 * callback.
	 * 
	 * @param callback
	 *            Callback to send the results to.
	 * @param data
	 *            User data; may be {@code null}.
	 * @param <D>
	 *            Type of the client callback data.
	 */
	@PrivateAPI
	public static <D> void start(final EventQueueEmptyCallback<D> callback, final D data) {
		final EventQueueEmptyObserver<D> worker = new EventQueueEmptyObserver<D>(callback, data);
		worker.scheduleNext();
	}

	/** The observer callback. */
	protected EventQueueEmptyCallback<D> callback;
	/** Client data to be forwarded to the callback. */
	protected D data;
	/** System time at the start of this observer. */
	protected long startTime;
	/** The number of passive ticks remaining until finishing. */
	protected int remainingTicks;

	/**
	 * Creates a new instance.
	 * 
	 * @param callback
	 *            Callback instance; may not be {@code null}.
	 * @param data
	 *            User data (forwarded to the callback instance). Can be {@code null}.
	 */
	public EventQueueEmptyObserver(final EventQueueEmptyCallback<D> callback, final D data) {
		this.callback = callback;
		this.data = data;
		this.remainingTicks = 20;
		this.startTime = System.nanoTime();
	}

	@Override
	public void run() {
		this.remainingTicks--;
		if (this.remainingTicks <= 0) {
			// Measuring finished, notify callback:
			final long duration = System.nanoTime() - this.startTime;
			this.callback.eventQueueEmptyCallback(duration, this.data);
		} else {
			// Continue measuring:
			scheduleNext();
		}
	}

	/**
	 * Tells the Swing event queue to {@link #run()} this observer also, causing a recursive
	 * callback tick of the observer.
	 */
	protected void scheduleNext() {
		SwingUtilities.invokeLater(this);
	}

	/**
	 * Callback interface for the event queue-observer.
	 * 
	 * @param <D>
	 *            Type of client data.
	 */
	@PrivateAPI
	public interface EventQueueEmptyCallback<D> {

		/**
		 * Called once the observation has finished.
		 * 
		 * @param duration
		 *            Real time duration of the observation.
		 * @param data
		 *            User data; may be {@code null}.
		 */
		@PrivateAPI
		public void eventQueueEmptyCallback(long duration, D data);
	}

}
